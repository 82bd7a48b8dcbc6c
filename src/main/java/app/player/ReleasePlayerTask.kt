/*
 * Saves progress, then detaches the listener, stops, unbinds views and releases the player, in
 * order.
 */
package app.player

class ReleasePlayerTask(private val host: VideoPlayerFragment) {
    suspend operator fun invoke() {
        host.saveProgress(false)
        host.player.setEventListener(null)
        host.player.stop()
        host.player.detachViews()
        host.player.release()
    }
}
