package app.album.ui

import app.log.LogHelper
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The gallery folders' device jobs, then the screen reloads: kind 0 removes the folders from the
 * gallery (the gallery's remove confirmation, DirRequest 0), any other kind asks the device to scan
 * them again (the gallery's and the folder list's scan actions, kind 1).
 */
class AlbumScanCoroutine(
    private val owner: app.files2.FileActionsFragment,
    private val paths: ArrayList<*>,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val list = paths as ArrayList<String>
        val body: (Any?) -> Any? = when (owner) {
            is AlbumFileFragment -> DirRequest(owner, list, if (kind == 0) 1 else 2)::invoke
            else -> DirRequestAction(owner as AlbumFolderFragment, list, if (kind == 0) 0 else 1)::invoke
        }
        withContext(Dispatchers.IO) { ApiRequest().sendProxyCall(this) { body(this) } }
        if (kind != 0) LogHelper.showToastRes(R.string.home_album_scan_started)
        owner.reload()
    }
}

/** The scan job under the name the gallery's and the folder list's scan actions use. */
typealias GalleryDirTask = AlbumScanCoroutine

/** The gallery's "remove folders" confirmation (kind 0): on OK the folders leave the gallery; cancel keeps them. */
typealias GalleryDirAction = DirRequest
