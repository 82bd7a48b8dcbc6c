package app.player

import android.view.View
import android.widget.SeekBar
import com.dalmerix.cloud.ui.image.ImagePagerActivity

/**
 * Kept out of the build: SeekBarListener's image-pager kind (any kind but 0: another version's
 * ImagePagerActivity with video seek controls, seekBarTracking, playControls, seekIndicator and
 * ImageViewFragment.mediaPlayer, which this version's pager lacks). Nothing constructs it.
 */
internal class SeekBarListenerUncalled(private val kind: Int, private val target: Any) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (kind) {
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
