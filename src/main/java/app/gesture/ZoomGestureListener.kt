package app.gesture

import android.view.ScaleGestureDetector
import app.album.ui.BaseAlbumFragment
import com.dalmerix.cloud.R

/**
 * Pinch on an album grid. Spreading the fingers steps to a finer grouping (year, month, day),
 * pinching them to a coarser one, each time the scale has moved one zoomStep from where the last
 * step left it; the step checks that grouping's segment button, whose listener regroups the list.
 * Scaling stays on (scaleEnabled) from the start of the pinch to its end, so the touch listener
 * keeps feeding the detector when a finger lifts early.
 */
class ZoomGestureListener(private val kind: Int, private val target: Any) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        val fragment = target as BaseAlbumFragment
        fragment.scaleEnabled = true
        fragment.zoomScale = 1f
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val fragment = target as BaseAlbumFragment
        fragment.zoomScale = detector.scaleFactor
        val step = when {
            fragment.zoomScale > 1f + fragment.zoomStep -> -1
            fragment.zoomScale < 1f - fragment.zoomStep -> 1
            else -> return false
        }
        fragment.zoomScale = 1f
        val next = (fragment.aggrType + step).coerceIn(1, 3)
        if (next != fragment.aggrType) {
            fragment.binding!!.rgSegment.check(
                when (next) {
                    2 -> R.id.rbMonth
                    3 -> R.id.rbYear
                    else -> R.id.rbDay
                }
            )
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        (target as BaseAlbumFragment).scaleEnabled = false
    }
}
