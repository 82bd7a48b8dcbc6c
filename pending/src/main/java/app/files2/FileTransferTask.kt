/*
 * Runs two follow-ups for a set of selected files from a caller's coroutine scope: a status check
 * that chooses where to navigate, and a transfer request that queues a named task. Both run their
 * request on Dispatchers.IO and await it. Afterwards both dismiss the optional dialog and clear
 * the fragment's selection.
 */
package app.files2

import app.login.ClickActionHandler
import app.log.LogHelper
import app.net.AsyncResult
import app.pages.FileFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SrcPathModel
import com.dalmerix.cloud.bean.StatusInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class FileTransferTask(
    val fragment: FileActionsFragment,
    val files: List<FileModel>,
    val dialog: CustomDialog?
) {
    suspend fun checkStatus(scope: CoroutineScope) {
        val request = FileActionHandler(fragment, 1)
        val status = AsyncResult(
            scope.async(Dispatchers.IO) { request() }
        ).awaitResult() as StatusInt
        // A status of exactly 1 turns the flag on, and any other value leaves it off. The cast
        // above throws if the request yields anything other than a StatusInt.
        fragment.mainViewModel.efsEnabled =
            status.status == 1
        // The files are stored on every path, including when neither screen below is pushed.
        fragment.mainViewModel.pendingFiles = files
        // With the flag off, the first screen is pushed. With it on but no stored path, the second
        // is pushed. With both set, nothing is pushed and only the cleanup runs.
        if (!fragment.mainViewModel.efsEnabled) {
            fragment.navigator.push(
                FileFragment.newInstance(
                    0,
                    6, true, false
                )
            )
        } else if (fragment.mainViewModel.efsPath.isEmpty()) {
            fragment.navigator.push(
                FileFragment.newInstance(
                    0, 6
                )
            )
        }
        dialog?.dismiss()
        fragment.resetSelection()
    }

    suspend fun transfer(scope: CoroutineScope) {
        val paths = ArrayList<SrcPathModel>()
        files.forEach { file ->
            paths.add(SrcPathModel(file.path, file.is_dir))
        }
        // Files must not be empty, because files[0] is read. One file keeps its own name. Three
        // files whose first is a.txt format task_name with a.txt and 3.
        val taskName =
            if (files.size == 1) {
                files[0].name
            } else {
                fragment.getString(R.string.task_name, files[0].name, files.size)
            }
        // The transfer user id is null when no local user is set, and it is passed on as is.
        val request = ClickActionHandler(
            fragment,
            paths,
            taskName,
            fragment.mainViewModel.localUser?.transfer_user_id,
            2
        )
        AsyncResult(
            scope.async(Dispatchers.IO) { request() }
        ).awaitResult()
        LogHelper.showToastRes(R.string.task_add_done)
        dialog?.dismiss()
        fragment.resetSelection()
    }
}
