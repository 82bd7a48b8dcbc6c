/*
 * Runs a hide or remove request for a person album, then shows a toast, leaves the screen and
 * posts a RefreshEvent on the default EventBus. Case 0 hides using action code 3, and any other
 * index removes using code 4. Both run the request on Dispatchers.IO under their own SupervisorJob
 * and await it before touching the UI.
 */
package app.album.ui

import app.log.LogHelper
import app.album.ui.PersonRequestTask as DetectCoroutine
import app.album.ui.PersonAlbumAction as TaskInputModel
import app.serializer.RefreshEvent
import com.drake.net.internal.NetDeferred
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus

class TaskActionSuspendLambda(
    private val caseIndex: Int,
    private val owner: AlbumPersonFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val owner = owner
                val block = DetectCoroutine(TaskInputModel(owner, 3), 28)
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob(), block = block)).await()
                LogHelper.showToastRes(R.string.task_hide_done)
                // In this branch the screen is left before the refresh event is posted; the remove
                // branch posts first and then goes back.
                owner.hostActivity.onBackPressed()
                EventBus.getDefault().post(RefreshEvent())
            }
            else -> {
                val owner = owner
                val block = DetectCoroutine(TaskInputModel(owner, 4), 29)
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob(), block = block)).await()
                LogHelper.showToastRes(R.string.task_remove_done)
                EventBus.getDefault().post(RefreshEvent())
                owner.hostActivity.onBackPressed()
            }
        }
    }
}
