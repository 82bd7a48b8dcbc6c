package app.permission2

import android.view.View

object TouchBlocker {
    /**
     * Replaces any touch listener already set on this view with a ScaleTouchListener.
     */
    @JvmStatic
    fun disableTouch(view: View) {
        view.setOnTouchListener(ScaleTouchListener())
    }
}

/** Extension form the sheets call (`closeIcon.disableTouch()`). */
fun View.disableTouch() = TouchBlocker.disableTouch(this)
