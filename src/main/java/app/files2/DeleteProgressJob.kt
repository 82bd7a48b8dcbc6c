/*
 * Polls a server task's progress for one path and binds each report to the view. Once status 2
 * arrives, it dismisses the dialog, clears the selection, reloads the listing, shows a
 * mode-specific toast and reports 1 to the callback.
 */
package app.files2

import kotlinx.coroutines.SupervisorJob
import android.view.View
import com.drake.net.internal.NetDeferred as DeferredResult
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TaskProgressResult
import app.log.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class DeleteProgressJob(
    private val dialog: CustomDialog,
    private val host: FileActionsFragment,
    private val mode: Int,
    private val callback: ((Int) -> Unit)?,
    private val view: View,
    private val path: String,
) {
    suspend fun execute(scope: CoroutineScope) {

        // Poll the task progress once a second until it reports status 2
        while (true) {
            val fetchProgress = { host.fetchTaskProgress(path) }
            // The fetch runs on the IO dispatcher with its own SupervisorJob as parent, so a
            // failed fetch does not cancel the scope's job directly.
            val deferred = scope.async(Dispatchers.IO + SupervisorJob()) { fetchProgress() }
            val await = DeferredResult(deferred).await()
            val result = await as TaskProgressResult
            // Status 2 exits before binding, so the finished report itself is never drawn.
            if (result.status == 2) break
            host.bindProgress(
                it = result,
                root = view,
            )
            delay(1000L)
        }
        dialog.dismiss()
        host.resetSelection()
        host.reload()

        // Modes other than 1, 2 and 3 finish without a toast.
        when (mode) {
            1 -> LogHelper.showToastRes(R.string.file_delete_success)
            2 -> LogHelper.showToastRes(R.string.file_recycle_bin_clear_success)
            3 -> LogHelper.showToastRes(R.string.file_recycle_bin_restore_success)
        }

        callback?.invoke(1)
        host.job = null
    }
}
