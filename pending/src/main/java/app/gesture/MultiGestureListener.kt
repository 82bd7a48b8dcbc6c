package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import app.cloud.card.AnimatedCardHolder
import top.defaults.view.PickerView

/**
 * kind fixes what target is cast to: 0 PhotoAttacher, 1 AnimatedCardHolder, anything else
 * PickerView. A mismatched pair throws ClassCastException on the first gesture.
 */
class MultiGestureListener(
    val kind: Int,
    val target: Any
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = when (kind) {
        0 -> {
            target as PhotoAttacher
            false
        }
        1 -> {
            // Only an upward swipe of more than 100 px from the first down point counts. e1 can be
            // null, and then the fling is not consumed.
            if (e1 != null && e1.y - e2.y > 100f) {
                val holder = target as AnimatedCardHolder
                holder.card?.let { holder.listener?.invoke(it) }
                true
            } else false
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

    override fun onSingleTapUp(e: MotionEvent): Boolean = when (kind) {
        1 -> {
            val holder = target as AnimatedCardHolder
            holder.card?.let { holder.listener?.invoke(it) }
            true
        }
        else -> super.onSingleTapUp(e)
    }
}
