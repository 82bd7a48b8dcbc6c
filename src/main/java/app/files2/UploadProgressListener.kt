/*
 * Converts transfer progress into a percentage of the file's size, skips files of size 0 or less,
 * and posts the result to the UI thread.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import com.drake.net.interfaces.ProgressListener
import app.tasks.ProgressUpdateTask
import com.drake.net.component.Progress as TransferProgress
import com.dalmerix.cloud.bean.FileModel
import java.io.File

class UploadProgressListener(
    private val file: FileModel,
    private val notifyUi: Boolean,
    private val fragment: FileListFragment,
    private val callback: Function3<*, *, *, *>,
    private val targetFile: File
) : ProgressListener() {
    override fun onProgress(progress: TransferProgress) {
        val model = this.file
        if (model.size <= 0L) {
            return
        }
        // For example, 512 of 2048 bytes gives 25, multiplied as Long before truncation to Int.
        val size = (progress.currentBytes * 100 / model.size).toInt()
        // The fragment is updated only below 100 and while transferJob is set, but the callback
        // gets every value, 100 included.
        if (this.notifyUi && size < 100 && this.fragment.transferJob != null) {
            this.fragment.hostActivity.runOnUiThread(ProgressUpdateTask(
                    this.fragment, model, size))
        }
        this.fragment.hostActivity.runOnUiThread(ProgressUpdateTask(
                this.callback, size, targetFile, 0x5))
    }
}
