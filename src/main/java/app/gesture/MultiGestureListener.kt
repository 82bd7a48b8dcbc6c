package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import app.cloud.card.AnimatedCardHolder

/**
 * kind fixes what target is cast to: 1 AnimatedCardHolder (the app's one kind; the PhotoView and
 * PickerView kinds are MultiGestureListenerLibraryCallbacks). A mismatched pair throws
 * ClassCastException on the first gesture.
 */
class MultiGestureListener(
    val kind: Int,
    val target: Any
) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = when (kind) {
        1 -> {
            // Only an upward swipe of more than 100 px from the first down point counts. e1 can be
            // null, and then the fling is not consumed.
            if (e1 != null && e1.y - e2.y > 100f) {
                val holder = target as AnimatedCardHolder
                holder.card?.let { holder.listener?.invoke(it) }
                true
            } else false
        }
        else -> super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onLongPress(e: MotionEvent) = when (kind) {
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
