/*
 * Runs one of four server calls chosen by kind; each call is a FadeTransition configured by a
 * ClickHandler and executed on the IO dispatcher while the caller suspends on await. Kind 0
 * records whether resolution switching is supported, and kind 2 repeats a heartbeat until its
 * scope is cancelled. Kind 1 and any other kind cancel the host's load task, send a stop request
 * and clear the subtitle path.
 */
package app.player

import app.fade.FadeTransition
import app.net.http.ServerConfig
import ui.prependAppPrefix
import com.dalmerix.cloud.bean.VideoBitrateResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class PlayerCoroutine(private val kind: Int, private val host: VideoPlayerFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val baseUrl = ServerConfig.baseUrl
                val base = prependAppPrefix("/aircloud/v1/media/video/m3u8Video", StringBuilder())
                val handler = ClickHandler(15, host)
                // The request runs off the caller's dispatcher, and await rethrows any failure
                // from it, so the host updates that follow are skipped.
                val task = scope.async(Dispatchers.IO) {
                    FadeTransition().apply { setUrl(base); handler(this) }.execute<VideoBitrateResult>()
                }
                val response = task.await()
                // This cast throws if the result is not a VideoBitrateResult.
                val resp = response as VideoBitrateResult
                host.isVideoResolutionSwitchSupported = resp.supports
            }
            1 -> {
                // The pending load is cancelled and dropped before the stop request is sent.
                host.loadTask?.cancel()
                host.loadTask = null
                val base = ServerConfig.stopVideoUrl()
                val handler = ClickHandler(16, host)
                val task = scope.async(Dispatchers.IO) {
                    FadeTransition().apply { setUrl(base); handler(this) }.execute<Unit>()
                }
                task.await()
                host.subtitlePath = ""
            }
            2 -> {
                // Heartbeat: request, then wait 5 seconds, forever
                while (true) {
                    val baseUrl = ServerConfig.baseUrl
                    val base = prependAppPrefix("/aircloud/v1/media/video/m3u8HB", StringBuilder())
                    val handler = ClickHandler(17, host)
                    val task = scope.async(Dispatchers.IO) {
                        FadeTransition().apply { setUrl(base); handler(this) }.execute<Unit>()
                    }
                    task.await()
                    // Because delay is a suspension point, cancelling the scope ends this
                    // otherwise endless loop.
                    kotlinx.coroutines.delay(5000)
                }
            }
            else -> {
                host.loadTask?.cancel()
                host.loadTask = null
                val base = ServerConfig.stopVideoUrl()
                val handler = ClickHandler(19, host)
                val task = scope.async(Dispatchers.IO) {
                    FadeTransition().apply { setUrl(base); handler(this) }.execute<Unit>()
                }
                task.await()
                host.subtitlePath = ""
            }
        }
    }
}
