/*
 * Failure callback that takes a scope and a Throwable, hides the player's loading indicator, shows
 * an error toast and falls back to playOriginal.
 */
package app.player

import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import app.log.LogHelper
import com.drake.net.scope.AndroidScope as CatchScope

class ErrorHandler(
    val mode: Int,
    val fragment: VideoPlayerFragment,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val errorHandler = p1 as CatchScope
        val error = p2 as Throwable
        when (mode) {
            0 -> {
                fragment.hideLoading()
                // Only a ResponseException whose tag is 60005 gets the busy message. Any other
                // error gets the generic one, including non-ResponseException errors, where the
                // safe cast yields null.
                if ((p2 as? ResponseException)?.tag == 60005) {
                    LogHelper.showToastRes(R.string.bitrate_trans_busy)
                } else {
                    LogHelper.showToastRes(R.string.bitrate_trans_error)
                }
                fragment.playOriginal()
            }

            else -> {
                fragment.hideLoading()
                LogHelper.showToastRes(R.string.bitrate_trans_error)
                fragment.subtitlePath = ""
                fragment.playOriginal()
            }
        }
        return Unit
    }
}
