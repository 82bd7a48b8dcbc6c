package app.player

import app.fade.FadeTransition
import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ProgressResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope

/** The video page's transcoding progress query: kid and the stream's session id, as its other m3u8 calls (ClickHandler 18). */
@Suppress("UNUSED_PARAMETER")
fun ProgressQuery(fragment: VideoPlayerFragment, taskId: Long): (FadeTransition) -> Unit = { ClickHandler(18, fragment)(it) }

/** A GET of url set up by block, its answer read as the transcoding progress (the async block MediaTask awaits). */
fun UrlRequest(url: String, block: (FadeTransition) -> Unit): suspend CoroutineScope.() -> ProgressResult =
    { FadeTransition().apply { setUrl(url); block(this) }.execute<ProgressResult>() }

/** The device proxy POST that block fills in (x-service/x-route headers, query, body), as an async block. */
fun RequestBlock(block: (RequestBuilder) -> Any?): suspend CoroutineScope.() -> Any? =
    { Net.post("/gateway/api/v2/proxy") { block(this) }.execute<Unit>() }

fun ProgressResult.getProgress() = progress

fun FileModel.setShootingDate(date: Long) {
    shootingDate = date
}
