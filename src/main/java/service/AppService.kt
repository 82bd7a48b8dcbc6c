package service

import com.lzx.starrysky.StarrySky

/**
 * The app's background playback, as MainActivity hands it out (getService()): the music player
 * keeps running while the app is in the background. [stop] ends the playback, [release] also lets
 * go of the play queue, [stopAndWait] returns once the player has stopped.
 */
class AppService {

    fun stop() {
        StarrySky.with().stop()
    }

    fun release() {
        StarrySky.with().stop()
        StarrySky.with().clear()
    }

    /** The player stops synchronously, so this is [stop]. */
    fun stopAndWait() = stop()
}
