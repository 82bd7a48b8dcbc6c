package app.player

import android.view.View
import android.widget.SeekBar
import com.dalmerix.cloud.ui.image.ImagePagerActivity

/**
 * kind 0 expects a VideoPlayerFragment target, any other kind an ImagePagerActivity; a wrong type
 * throws on cast.
 */
class SeekBarListener(private val kind: Int, private val target: Any) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val fragment = target as VideoPlayerFragment
                fragment.seekBarTracking = true
            }
            else -> {
                val activity = target as ImagePagerActivity
                activity.seekBarTracking = true
                // Controls stay hidden and the indicator shown while dragging; onStopTrackingTouch
                // restores them.
                activity.binding!!.playControls.visibility = View.GONE
                activity.binding!!.seekIndicator.visibility = View.VISIBLE
            }
        }
    }
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val fragment = target as VideoPlayerFragment
                fragment.seekBarTracking = false
                // When not seekable, releasing only clears the tracking flag and playback
                // continues unchanged.
                if (fragment.seekable) {
                    fragment.player.pause()
                    // Progress is in seconds; setTime takes milliseconds, so 75 becomes 75000.
                    fragment.player.setTime((seekBar.progress * 1000).toLong())
                    fragment.updateProgress(seekBar.progress)
                    fragment.player.play()
                }
            }
            else -> {
                val activity = target as ImagePagerActivity
                activity.seekBarTracking = false
                activity.binding!!.playControls.visibility = View.VISIBLE
                activity.binding!!.seekIndicator.visibility = View.GONE
                if (activity.seekable) {
                    // Throws if the current page is not an ImageViewFragment.
                    val fragment = activity.adapter.getItem(activity.currentIndex) as com.dalmerix.cloud.ui.image.ImageViewFragment
                    val posiion = seekBar.progress * 1000
                    // With no mediaPlayer these calls are skipped, but the seek position is still
                    // updated.
                    fragment.mediaPlayer?.pause()
                    fragment.mediaPlayer?.setTime(posiion.toLong())
                    fragment.mediaPlayer?.play()
                    activity.updateSeekPosition(seekBar.progress)
                }
            }
        }
    }
}
