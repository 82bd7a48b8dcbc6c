package app.storage

import app.task.ClearTasksFragment
import app.task.clearTasks
import com.dalmerix.cloud.bean.McTaskModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The task page's delete job (kind 1): removes the given tasks on the device, from the finished or the
 * running list as the page shows (clearTasks type 0 / 1). all: every task of the list, not only the checked ones.
 */
class TaskSuspendLambda(
    private val fragment: ClearTasksFragment,
    private val tasks: List<McTaskModel>,
    private val all: Boolean,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        scope.clearTasks(fragment, tasks, if (fragment.finishMode) 0 else 1)
        return Unit
    }
}
