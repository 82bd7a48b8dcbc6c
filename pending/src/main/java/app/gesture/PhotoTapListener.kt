/*
 * Handles taps on a PhotoAttacher. A single tap succeeds only if it lands inside the drawable's
 * mapped bounds, and then notifies the image pager activity when p is set. A double tap moves
 * e(...) through three levels chosen by comparing d() with d and e.
 */
package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import app.filebrowser.PathBarListener
import app.image.viewer.MediaPreviewFragment
import com.dalmerix.cloud.ui.image.ImagePagerActivity

/** Detects tap interactions and translates them into interested listeners. */
class PhotoTapListener(val photoView: PhotoAttacher) : GestureDetector.OnDoubleTapListener {
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        val view = photoView.h
        photoView.q?.onClick(view)
        photoView.b()
        val matrix = photoView.c()
        val displayRect = photoView.n
        val x: Float
        val y: Float
        // Get the displayed rectangle
        val rect = view.drawable?.run {
            // n is overwritten on every tap. It starts as the unscaled drawable bounds, and
            // mapRect moves it into view coordinates; with no drawable, rect is null and the tap
            // returns false.
            displayRect.set(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
            matrix.mapRect(displayRect)
            displayRect
        }
        x = event.x
        y = event.y
        return if (rect?.contains(x, y) == true) {
            rect.width()
            rect.height()
            if (photoView.p != null) {
                ((photoView.p as PathBarListener).target as MediaPreviewFragment).requireActivity().apply {
                    (this as ImagePagerActivity).q()
                }
            }
            true
        } else {
            false
        }
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        try {
            val scale = photoView.d()
            val x = event.x
            val y = event.y
            // The levels cycle: with, say, d = 2 and e = 4, a value of 1 goes to 2, 3 goes to 4,
            // and 4 or more returns to c.
            if (scale < photoView.d) {
                photoView.e(photoView.d, x, y, true)
            } else if (scale >= photoView.d && scale < photoView.e) {
                photoView.e(photoView.e, x, y, true)
            } else {
                photoView.e(photoView.c, x, y, true)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            // ignored
        }
        // The double tap always counts as handled, even when the exception was swallowed.
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }
}
