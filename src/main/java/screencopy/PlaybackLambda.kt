package screencopy

import app.telribex.PlaybackViewModel

/**
 * The screen-copy session's stats into its view model: kind 0 the received KB/s (the server's
 * byte counter), any other kind the frames drawn per second (the video decoder).
 */
class PlaybackLambda(private val playback: PlaybackViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> playback.bandwidth.postValue(value as Int?)
            else -> playback.fps.postValue(value as Int?)
        }
    }
}
