/*
 * Sets the request's local path and the app's external cache directory, then attaches an
 * UploadProgressListener, which reports the file's progress to the fragment and to the callback.
 * The listener is added only after the path and cache directory are set.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import app.fade.FadeTransition
import app.fade.RequestHelper
import com.dalmerix.cloud.bean.FileModel
import java.io.File

class CacheDownloadAction(
    private val localPath: String,
    private val fragment: FileListFragment,
    private val file: FileModel,
    private val notifyUi: Boolean,
    private val callback: Function3<*, *, *, *>,
    private val targetFile: File
) : (FadeTransition) -> Unit {
    override fun invoke(o: FadeTransition) {
        val request = o as RequestHelper
        request.setLocalPath(localPath)
        val externalCacheDir = fragment.requireContext().externalCacheDir
        request.setCacheDir(externalCacheDir!!)
        val listener = UploadProgressListener(file, notifyUi, fragment, callback, targetFile)
        request.addListener(listener)
    }
}
