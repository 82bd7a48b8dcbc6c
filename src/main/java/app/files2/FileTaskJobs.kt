package app.files2

import app.callback.FilesCallback
import app.callback.TaskCallback
import app.fade.RequestBuilder
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TaskProgressResult
import com.drake.net.scope.AndroidScope
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment

// The file screens' background jobs, as FileActionsFragment starts them (the R8 names its lines use).

/** Starts [block] in the fragment's scope (ends with its view); failures are logged, not thrown. */
fun LogHelper.Companion.launchSafely(fragment: Fragment, block: suspend CoroutineScope.() -> Any?): AndroidScope =
    launchScope(fragment, block)

/** The same launch, for jobs whose caller then sets the scope's failure handler. */
fun LogHelper.Companion.launchCatching(fragment: Fragment, block: suspend CoroutineScope.() -> Any?): AndroidScope =
    launchScope(fragment, block)

/** A device request with the given path and body filler, answered as [T] (blocking: call it off the main thread). */
internal inline fun <reified T> deviceCall(path: String, noinline fill: (RequestBuilder) -> Any?): T =
    RequestBuilder().apply {
        setPath(path)
        method = 5
        fill(this)
    }.execute<T>()

/**
 * The recycle bin's jobs on checked entries: kind 1 restores them (restoreRecycle), any other
 * kind deletes them for good (deleteRecycleFileList). Both answer a device task whose progress
 * dialog (showTaskProgress) polls it to the end and then hands status 1 to [listener].
 */
class SendPathsJob(
    private val fragment: FileActionsFragment,
    private val listener: FilesCallback?,
    private val paths: ArrayList<String>,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val path = if (kind == 1) "/ota/v1/device/restoreRecycle" else "/ota/v1/device/deleteRecycleFileList"
        val task = withContext(Dispatchers.IO) {
            deviceCall<TaskProgressResult>(path, BatchRequestBuilder(fragment, paths, 5))
        }
        fragment.showTaskProgress(task, if (kind == 1) 3 else 1) { status -> if (status != null) listener?.invoke(status) }
    }
}

/** The recycle bin's delete confirmation: deletes [files] for good once the user agrees. */
class RecycleDeleteConfirm(
    private val fragment: FileActionsFragment,
    private val files: List<FileModel>,
    private val listener: FilesCallback?,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (!confirmed) return
        LogHelper.launchSafely(fragment, block = SendPathsJob(fragment, listener, ArrayList(files.map { it.path }), null, kind))
    }
}

/**
 * Favourites: kind 0 adds [files], kind 1 removes them. The album's own lists (mode 16: the
 * image viewer in album select mode) use the album's favourites, every other screen the device's.
 * On success each file's flag follows, the dialog closes, [callback] runs and, with [reset], the
 * screen leaves select mode.
 */
class FileTaskJob(
    private val files: List<FileModel>,
    private val dialog: CustomDialog?,
    private val reset: Boolean,
    private val fragment: FileActionsFragment,
    private val callback: TaskCallback?,
    private val mode: Int,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paths = files.map { it.path }
        withContext(Dispatchers.IO) {
            if (mode == 16) {
                deviceCall<Unit>("/gateway/api/v2/proxy", BatchRequestBuilder(fragment, paths, if (kind == 0) 1 else 3))
            } else {
                val path = if (kind == 0) "favorite_files/add" else "favorite_files/delete"
                deviceCall<Unit>("/gateway/api/device/v1/users/user/$path", BatchRequestBuilder(fragment, paths, if (kind == 0) 2 else 4))
            }
        }
        for (file in files) file.is_favorites = if (kind == 0) 1 else 0
        dialog?.dismiss()
        LogHelper.showToastRes(if (kind == 0) R.string.file_action_favorite_success else R.string.file_action_cancel_favorite_success)
        callback?.invoke()
        if (reset) fragment.resetSelection()
    }
}

/** A transfer-service POST (add task) to the full [url], its body filled by [block], as BatchUploader sends each batch. */
class TransferTaskPost(
    private val url: String,
    private val block: (RequestBuilder) -> Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = deviceCall<Unit>(url, block)
}

/** Net's await under the name the batch uploader calls. */
suspend fun <M> com.drake.net.internal.NetDeferred<M>.suspendAwait(): M = await()

/** RequestHelper's query-parameter add under the name the action sheet's request kinds call. */
fun app.fade.RequestHelper.Companion.addStringParam(request: app.fade.RequestHelper, name: String, value: String?) =
    addParam(request, name, value)

/**
 * Empties the recycle bin (the clear confirmation's job, kind 28): a device task (clearRecycle)
 * whose progress dialog polls it to the end.
 */
class RecycleClearJob(
    private val fragment: FileActionsFragment,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val task = withContext(Dispatchers.IO) {
            deviceCall<TaskProgressResult>("/ota/v1/device/clearRecycle", RequestParams(fragment, "", 3))
        }
        fragment.showTaskProgress(task, 2, null)
    }
}

/** Awaits a background request (Net's deferred result under the name the create job calls). */
class AsyncResult<T>(private val deferred: kotlinx.coroutines.Deferred<T>) {
    suspend fun awaitResult(): T = deferred.await()
}

/** The application context in the call form the share and logout flows use. */
fun BaseFragment.appContext(): android.content.Context = requireContext().applicationContext

/**
 * The body of a recycle-bin task on [paths] (the session's kid and the paths), and where it goes:
 * task type 3 restores them (restoreRecycle), any other type deletes them (deleteFileList).
 */
class DataWriterFinish(
    private val fragment: FileActionsFragment,
    private val paths: ArrayList<String>,
    private val taskType: Int,
) : (RequestBuilder) -> Unit {
    val path get() = if (taskType == 3) "/ota/v1/device/restoreRecycle" else "/ota/v1/device/deleteFileList"

    override fun invoke(builder: RequestBuilder) = BatchRequestBuilder(fragment, paths, 5).invoke(builder)
}
