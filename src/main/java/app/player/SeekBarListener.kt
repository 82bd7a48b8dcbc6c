/*
 * Tracks seek-bar drags on the host fragment and, when a drag ends on seekable media, seeks the
 * player to the bar's position.
 */
package app.player

import android.widget.SeekBar

/**
 * kind 0 expects a VideoPlayerFragment target (the image pager's kind, which nothing makes, is
 * SeekBarListenerUncalled); a wrong type throws on cast.
 */
class SeekBarListener(private val kind: Int, private val target: Any) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val fragment = target as VideoPlayerFragment
                // The flag stays set from touch start until touch stop, marking a drag in
                // progress.
                fragment.seekBarTracking = true
            }
        }
    }
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val fragment = target as VideoPlayerFragment
                fragment.seekBarTracking = false
                // Non-seekable media only clears the flag.
                if (fragment.seekable) {
                    fragment.player.pause()
                    // Progress is in seconds, so 90 becomes setTime(90000) milliseconds; the
                    // multiply is done in Int before widening to Long.
                    fragment.player.setTime((seekBar.progress * 1000).toLong())
                    fragment.updateProgress(seekBar.progress)
                    fragment.player.play()
                }
            }
        }
    }
}
