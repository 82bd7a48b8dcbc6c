package app.album.ui

import app.log.LogHelper
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the device to scan the given gallery folders again (kind 1, the only one the callers
 * start: the gallery's and the folder list's scan actions), then reloads the screen.
 */
class GalleryDirTask(
    private val owner: app.files2.FileActionsFragment,
    private val paths: ArrayList<String>,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val body: (Any?) -> Any? = when (owner) {
            is AlbumFileFragment -> DirRequest(owner, paths, 2)::invoke
            else -> DirRequestAction(owner as AlbumFolderFragment, paths, 1)::invoke
        }
        withContext(Dispatchers.IO) { ApiRequest().sendProxyCall(this) { body(this) } }
        LogHelper.showToastRes(R.string.home_album_scan_started)
        owner.reload()
    }
}

/**
 * The gallery's "remove folders" confirmation: on OK the folders leave the gallery (removeDir) and
 * the gallery reloads; cancel keeps them.
 */
class GalleryDirAction(
    private val host: AlbumFileFragment,
    private val paths: ArrayList<String>,
    private val kind: Int,
) : (Boolean) -> Any? {
    override fun invoke(confirmed: Boolean): Any? {
        if (!confirmed) return Unit
        return LogHelper.launchScope(host) {
            withContext(Dispatchers.IO) { ApiRequest().sendProxyCall(this) { DirRequest(host, paths, 1).invoke(this) } }
            host.reload()
        }
    }
}
