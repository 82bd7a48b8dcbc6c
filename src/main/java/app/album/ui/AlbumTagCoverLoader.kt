/*
 * Loads the cover for an album tag. It runs a thumbnail request on the IO dispatcher, waits for
 * the ThumbResult, builds the public cover URL from that result and stores it on the fragment's
 * albumTag. Then it loads the image and opens the app bar.
 */
package app.album.ui

import kotlinx.coroutines.CoroutineScope

import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.ThumbResult
import app.global.AppGlobals
import app.mime.P2pTunnel
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.album.ui.AlbumTagRequest as ThumbCallback

class AlbumTagCoverLoader(
    private val owner: AlbumTagFragment,
    private val albumTag: AlbumTagModel,
    private val kind: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val io = Dispatchers.IO
        // A kind of 0 passes 7 to CloudApiCoroutine, and any other kind passes 8.
        val deferred = scope.async(io, block = CloudApiCoroutine(ThumbCallback(owner, albumTag, kind), null, if (kind == 0) 7 else 8))
        val result = NetDeferred(deferred).await() as ThumbResult
        val model = owner.albumTag
        // If pathMap has no entry for coverUrl, pubUrl is set to "". Otherwise it is the base URL
        // plus the mapped path: base "b" with path "/p" gives "b/p".
        model.pubUrl = if (result.pathMap.containsKey(albumTag.coverUrl)) {
            // Local mode uses the loopback server instead of AppGlobals.baseUrl.
            val baseUrl = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else AppGlobals.baseUrl
            StringBuilder().append(baseUrl).append(result.pathMap[albumTag.coverUrl] as String).toString()
        } else {
            ""
        }
        model.coverUrl = albumTag.coverUrl
        // coverUrl is stored before notifyChange(), so observers see both fields at once.
        model.notifyChange()
        // The image and the app bar are touched only after the model is updated.
        owner.loadImage(owner.binding!!.ivCover as ImageView, model.pubUrl)
        (owner.binding!!.appBar as AppBarLayout).isEnabled = true
        (owner.binding!!.appBar as AppBarLayout).setExpanded(true, false)
    }
}
