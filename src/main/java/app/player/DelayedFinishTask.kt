/*
 * Waits briefly, then toggles the host's playback for kind 0 (after 200 ms) or finishes its
 * activity for other kinds (after 60 ms).
 */
package app.player

class DelayedFinishTask(private val kind: Int, private val host: VideoPlayerFragment) {
    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                kotlinx.coroutines.delay(200)
                host.togglePlayPause()
            }
            else -> {
                kotlinx.coroutines.delay(60)
                host.hostActivity.finish()
            }
        }
    }
}
