/*
 * Runs one of two jobs as a suspend function of a CoroutineScope, chosen by which secondary
 * constructor built it. One downloads model into the app's external cache dir; the other creates a
 * folder named newName inside model on the server. Both send their HTTP call through Helpers on
 * Dispatchers.IO and wait for it with DeferredAwaiter. A finished download reports progress and
 * clears the fragment's catchScope and loadingDialog, while a created folder dismisses the dialog,
 * shows a toast and posts a CreateDirEvent.
 */
package app.files2

import kotlinx.coroutines.SupervisorJob
import android.net.Uri
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.global.AppGlobals
import app.mime.P2pTunnel
import app.log.LogHelper.Companion.logDebug
import app.log.LogHelper.Companion.showToastRes
import app.serializer.CreateDirEvent
import app.net.http.ServerConfig
import app.files2.ScopeCalls as CatchScope
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.Helpers
import app.files2.CacheDownloadAction as DownloadRequestConfig
import org.greenrobot.eventbus.EventBus

/*
* 下载、创建文件夹
* */
class FileActionJob(
    private val model: FileModel,
    private val fragment: FileActionsFragment,
    private val dialog: CustomDialog?,
    private val overwrite: Boolean = false,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Only the download constructor sets this; invoke swaps a null for a no-op.
     */
    private var progress: ((Int, Int, String) -> Unit)? = null
    private var newName: String? = null

    /** The download form (startDownload): the file into the app's cache, [progress] told as it goes. */
    constructor(model: FileModel, fragment: FileActionsFragment, progress: (Any?, Any?, Any?) -> Unit, overwrite: Boolean, continuation: Any?) :
        this(model, fragment, null, overwrite) {
        this.progress = progress
    }

    /** The new-folder form (the name dialog's OK): folder [name] inside [model]. */
    constructor(model: FileModel, name: String, dialog: CustomDialog, overwrite: Boolean, fragment: FileActionsFragment) :
        this(model, fragment, dialog, overwrite) {
        newName = name
    }

    override suspend fun invoke(scope: CoroutineScope) {
        val name = newName
        if (name != null) createDir(scope, name) else downloadFile(scope, progress ?: { _, _, _ -> })
    }

    suspend fun downloadFile(scope: CoroutineScope, progress: (total: Int, offset: Int, path: String) -> Unit) {
        val name = model.name
        val cacheDir = fragment.requireContext().externalCacheDir
        val cacheFile = File(cacheDir, name)
        // Rejects names that resolve outside the cache dir: a name like "../x" gives a canonical
        // path that does not start with cacheDir plus a separator. The check is skipped when
        // externalCacheDir is null.
        if (cacheDir != null &&
            !cacheFile.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)
        ) {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        println("xxx cacheFile:${model.name},cache exist:${cacheFile.exists()}}")
        // A cached file of the same byte size counts as already downloaded and gets the same (1,
        // 100, path) report as a finished download.
        if (cacheFile.exists() && cacheFile.length() == model.size) {
            progress(1, 100, cacheFile.path)
            return
        }
        cacheFile.deleteOnExit()
        val url = if (ServerConfig.host != "127.0.0.1") {
            if (model.path.endsWith(".efs")) {
                "${AppGlobals.baseUrl}/cloud/v1/efs/file?opt=consume&path=${Uri.encode(model.path)}&kid=${fragment.viewModel.kid}"
            } else {
                "${AppGlobals.baseUrl}/aircloud${Uri.encode(model.path)}"
            }
        } else {
            if (P2pTunnel.instance.running) {
                if (model.path.endsWith(".efs")) {
                    "http://127.0.0.1:8082/cloud/v1/efs/file?opt=consume&path=${Uri.encode(model.path)}&kid=${fragment.viewModel.kid}"
                } else {
                    "http://127.0.0.1:8082/aircloud${Uri.encode(model.path)}"
                }
            } else {
                "${model.pubUrl}&type=0"
            }
        }
        logDebug("xxx cacheFile:${url}")
        val requestConfig = DownloadRequestConfig(name, fragment, model, overwrite, progress, cacheFile)
        // The SupervisorJob in the context becomes the parent of this async, so it is not a child
        // of scope's job.
        val deferred = scope.async(Dispatchers.IO + SupervisorJob()) {
            Helpers.download(url, requestConfig)
        }
        val file = DeferredAwaiter(deferred).await()
        file.renameTo(cacheFile)
        progress(1, 100, cacheFile.path)
        // This cleanup runs only after a download completes, not on the cache-hit return above.
        fragment.catchScope?.let { CatchScope.cancel(it) }
        fragment.catchScope = null
        fragment.loadingDialog?.dismiss()
        fragment.loadingDialog = null

    }

    suspend fun createDir(scope: CoroutineScope, name: String) {
        val path = model.path + File.separator + name
        // A parent path ending in ".efs" picks the efs mkdir endpoint; RequestParams mode 2 fills
        // the body with the joined path and kid.
        val API: String = if (model.path.endsWith(".efs")) {
            "/gateway/api/v1/efs/file/mkdir"
        } else {
            "/gateway/api/v1/basic/file/mkdir"
        }
        val requestParams = RequestParams(fragment, path, 2)
        val deferred = scope.async(Dispatchers.IO + SupervisorJob()) {
            Helpers.apiPost(API, requestParams)
        }
        DeferredAwaiter(deferred).await()
        this.dialog?.dismiss()
        showToastRes(R.string.file_create_dir_success)
        val newModel = FileModel(
            name,
            model.path + "/$name",
            0,
            System.currentTimeMillis() / 1000L,
            0,
            1,
            0,
            model.file_type
        )
        EventBus.getDefault().post(CreateDirEvent(newModel, overwrite))
    }
}
