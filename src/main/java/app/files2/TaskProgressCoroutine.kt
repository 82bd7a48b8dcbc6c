/*
 * Runs a DataWriterFinish request over the given strings on the IO dispatcher. It then shows the
 * returned task progress, with the callback, through the fragment. invoke forwards to run, so an
 * instance can be launched as a suspend lambda.
 */
package app.files2

import com.dalmerix.cloud.bean.TaskProgressResult
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class TaskProgressCoroutine(
    private val fileActionsFragment: FileActionsFragment,
    private val deleteCallback: (Any?) -> Unit,
    private val actionResult: ArrayList<String>,
    private val action: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The launch form (the continuation slot is R8's). */
    constructor(fileActionsFragment: FileActionsFragment, deleteCallback: (Any?) -> Unit, actionResult: ArrayList<String>, continuation: Any?, action: Int) :
        this(fileActionsFragment, deleteCallback, actionResult, action)

    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(coroutineScope: CoroutineScope) {
        // action 0 runs task type 1, any other action task type 3
        val taskType = if (action == 0) 1 else 3
        val taskProgressResult = DeferredAwaiter(
            coroutineScope.async(Dispatchers.IO) {
                fileActionsFragment.apiCall(DataWriterFinish(fileActionsFragment, actionResult, taskType))
            }
        )
        // The same taskType goes to both the request and showTaskProgress, so action 0 pairs type
        // 1 with type 1 and any other action pairs 3 with 3. A result that is not a
        // TaskProgressResult throws on the cast.
        fileActionsFragment.showTaskProgress(
            taskProgressResult.await() as TaskProgressResult,
            taskType,
            deleteCallback,
        )
    }
}
