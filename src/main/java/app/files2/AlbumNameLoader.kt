package app.files2

import app.album.ui.AlbumFragment
import app.album.ui.AlbumRequestAction
import app.album.ui.DirTaskRequest
import app.album.ui.albumRequest
import app.device3.ApiCallCoroutine
import app.net.http.ServerConfig
import app.web.execute
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumModel
import java.io.File
import app.log.LogHelper
import app.login.RequestAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The suspend blocks R8 merged under this name (the callers' AlbumNameLoader(a, b, null, kind) and
 * AlbumNameLoader(kind, a, b, null)); [kind] picks the job.
 * 2: the web app's files go to the device's download tasks, into the app's folder (RequestAction 25).
 * 3: the album list's download: the album's files to the transfer service's download tasks.
 */
class AlbumNameLoader(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form with the kind first: AlbumNameLoader(kind, first, second, null). */
    constructor(kind: Int, first: Any?, second: Any?, continuation: Continuation<*>?) :
        this(first, second, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val files = first as List<FileModel>
                val activity = second as WebActivity
                withContext(Dispatchers.IO) { ApiCallCoroutine.addTask(this, RequestAction(activity, 25, files)) }
                LogHelper.showToastRes(R.string.task_add_done)
            }
            // The album list's download (AlbumRequestAction 2, after the storage permission): the
            // album's files (AlbumRequestAction 0) go to the transfer service's download tasks, in
            // batches of 1000, into a folder named after the album.
            3 -> {
                val fragment = first as AlbumFragment
                val album = second as AlbumModel
                val page = withContext(Dispatchers.IO) {
                    albumRequest<AlbumFilePageResult>(this, "/gateway/api/v2/proxy", AlbumRequestAction(fragment, album, 0))
                }
                val targetDir = File(fragment.mainViewModel.getAppDirectory() + '/' + album.name)
                if (!targetDir.exists()) targetDir.mkdirs()
                for (batch in page.list.values.flatten().chunked(1000)) {
                    val url = ServerConfig.downloadTaskUrl()
                    withContext(Dispatchers.IO) { DirTaskRequest(targetDir, batch, 0).execute(url) }
                }
                LogHelper.showToastRes(R.string.task_add_done)
            }
            else -> throw IllegalArgumentException("AlbumNameLoader kind $kind")
        }
    }
}
