package app.login

import app.album.ui.AlbumRecognizeTask
import app.album.ui.ApiRequest
import app.album.ui.FaceAlbumFragment
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A page load run as a refresh, told apart by kind; its one caller is the face list (kind 19,
 * FaceAlbumFragment): a page of the persons the device recognised (AlbumRecognizeTask 13 fills the
 * request: cursors, sort, hidden or shown), their cover and face pictures' download URLs
 * (AlbumRecognizeTask 14), then the rows.
 */
class RefreshCoroutine(
    private val owner: FaceAlbumFragment,
    private val layout: PageRefreshLayout,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val api = ApiRequest()
        val page = withContext(Dispatchers.IO) { api.fetchPersonList(this) { AlbumRecognizeTask(owner, 13, layout).invoke(this) } }
        val paths = page.list.flatMap { listOf(it.postPath, it.coverUrl) }.filter { it.isNotEmpty() }.distinct()
        if (paths.isNotEmpty()) {
            val thumbs = withContext(Dispatchers.IO) { api.fetchThumbUrls(this) { AlbumRecognizeTask(owner, 14, paths).invoke(this) } }
            // The same address the album covers use: the tunnel's loopback port while it runs.
            val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
            page.list.forEach { person ->
                thumbs.pathMap[person.postPath]?.let { person.pubUrl = base + it }
                thumbs.pathMap[person.coverUrl]?.let { person.pubCoverUrl = base + it }
            }
        }
        layout.addData(page.list, hasMore = { page.hasNext })
    }
}
