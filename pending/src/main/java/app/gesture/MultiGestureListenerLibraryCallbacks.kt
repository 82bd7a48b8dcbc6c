package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import top.defaults.view.PickerView

/**
 * Library repeat, kept out of the build: R8 merged PhotoView's attacher gestures (kind 0: fling
 * ignored, long press to its long-click listener) and PickerView's fling (any other kind) into
 * MultiGestureListener. No app code constructs MultiGestureListener with these kinds; the
 * libraries hold this code themselves.
 */
internal class MultiGestureListenerLibraryCallbacks(val kind: Int, val target: Any) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = when (kind) {
        0 -> {
            target as PhotoAttacher
            false
        }
        else -> {
            val pickerView = target as PickerView
            val y = pickerView.n - pickerView.s * pickerView.b
            // Fling only while the offset lies strictly between o and p. At or past either bound,
            // e(1000) runs instead.
            if (y > pickerView.o && y < pickerView.p) {
                pickerView.g.fling(0, y, 0, velocityY.toInt(), 0, 0, pickerView.o, pickerView.p, 0, pickerView.q)
                pickerView.m = pickerView.g.currY
                pickerView.i = true
                return true
            }
            pickerView.e(1000)
            true
        }
    }

    override fun onLongPress(e: MotionEvent) = when (kind) {
        0 -> {
            val pA = target as PhotoAttacher
            pA.r?.onLongClick(pA.h)
            Unit
        }
        else -> super.onLongPress(e)
    }
}
