/*
 * Takes playback progress in milliseconds and writes it into MusicPlayerActivity's binding: the
 * seek bar's range and position, plus the position and length labels.
 */
package controls

import app.virtualcamera.seekbar
import app.virtualcamera.tvDuration
import app.virtualcamera.tvPos
import com.dalmerix.cloud.ui.music.MusicPlayerActivity
import com.lzx.starrysky.OnPlayProgressListener
import java.util.Locale

/** The music screen's progress listener: moves its seek bar and shows position and length (mm:ss). */
class PlayerListener(private val activity: MusicPlayerActivity) : OnPlayProgressListener {
    override fun onPlayProgress(currPos: Long, duration: Long) {
        val binding = activity.binding
        // A zero or negative duration keeps the previous max.
        if (duration > 0) binding.seekbar.max = duration.toInt()
        binding.seekbar.progress = currPos.toInt()
        binding.tvPos.text = format(currPos)
        binding.tvDuration.text = format(duration.coerceAtLeast(0))
    }

    /**
     * Example: 125000 ms shows 02:05. Minutes are not capped, so 3600000 ms shows 60:00.
     */
    private fun format(ms: Long) = String.format(Locale.ROOT, "%02d:%02d", ms / 60000, ms / 1000 % 60)
}
