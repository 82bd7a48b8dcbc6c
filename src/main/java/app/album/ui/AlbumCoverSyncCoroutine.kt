/*
 * Fetches an album's cover path from the server and applies it to the album detail screen.
 * syncAlbumCover runs an AlbumRequestCoroutine built from the album and variant inside
 * scope.async, waits for it through NetDeferred, and reads the ThumbResult. It joins a base URL to
 * the path mapped from the album's coverUrl, writes that onto the fragment's album and redraws the
 * cover and app bar. CoverRefreshTask wraps that call as a suspend lambda to launch.
 */
package app.album.ui

import ui.glideLoad

import com.drake.net.internal.NetDeferred

import android.widget.ImageView
import app.net.http.ServerConfig
import app.mime.P2pTunnel
import app.web.AlbumRequestCoroutine
import app.album.ui.AlbumCoverRequestBuilder as AlbumCoverRequest
import com.google.android.material.appbar.AppBarLayout
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.ThumbResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun syncAlbumCover(scope: CoroutineScope, fragment: AlbumDetailFragment2, album: AlbumModel, variant: Int) {
    val request = AlbumCoverRequest(fragment, album, variant)
    val result = NetDeferred(
        scope.async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = AlbumRequestCoroutine(request, null, 21 + variant)
        )
    ).await() as ThumbResult

    // Stays empty when the result has no path for coverUrl, so pubUrl is then cleared.
    var uri: String = ""
    if (result.pathMap.containsKey(album.coverUrl)) {
        // Loopback address while the local proxy is in use, the configured server otherwise
        val baseUrl = if (P2pTunnel.instance.running) {
            "http://127.0.0.1:8082"
        } else {
            ServerConfig.baseUrl
        }
        uri = baseUrl + result.pathMap[album.coverUrl]
    }
    fragment.album.pubUrl = uri
    fragment.album.coverUrl = album.coverUrl
    // Both fields are set first so bound views read the new values.
    fragment.album.notifyChange()
    // binding!! throws if the fragment's view is already destroyed when the await returns.
    fragment.loadCover(fragment.binding!!.ivCover as ImageView, fragment.album.pubUrl)
    (fragment.binding!!.appBar as AppBarLayout).setEnabled(true)
    (fragment.binding!!.appBar as AppBarLayout).setExpanded(true, false)
}

/** The block the album page launches to refresh its cover (variant 0: single call, 1: retry form). */
class CoverRefreshTask(
    private val fragment: AlbumDetailFragment2,
    private val album: AlbumModel,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = syncAlbumCover(scope, fragment, album, variant)
}
