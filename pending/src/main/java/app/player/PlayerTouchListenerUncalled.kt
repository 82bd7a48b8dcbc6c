package app.player

import android.text.Editable
import android.view.MotionEvent
import android.view.View
import com.dalmerix.cloud.ui.widget.ClearableEditText
import gesture.TapHandler

/**
 * Kept out of the build: PlayerTouchListener's kinds 1 (a clear button's tap on ClearableEditText,
 * which the widget now handles in its own onTouchEvent) and 2 (a double-tap detector,
 * gesture.TapHandler, that no file holds). No code constructs PlayerTouchListener with them.
 */
internal class PlayerTouchListenerUncalled(val type: Int, val target: Any) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (this.type) {
            1 -> {
                val registry = target as ClearableEditText
                if (event!!.action == 1) {
                    // Only a tap on the clear button counts, and only while the field has focus
                    // and the button is the end drawable.
                    if (registry.getCompoundDrawablesRelative()[2] != registry.clearButton || !registry.hasFocus()) {
                        return false
                    }
                    val bounds = registry.clearButton
                    // The hit zone is the icon width plus 30 px at the end edge. Width 1000 and
                    // icon 48 give x >= 922 in left-to-right layouts. Direction 1 is
                    // right-to-left, where the zone is x <= 78.
                    val width = bounds.getIntrinsicWidth() + 30
                    if (registry.getLayoutDirection() == 1) {
                        if (event.x > width) {
                            return false
                        }
                    } else if (event.x < registry.getWidth() - width) {
                        return false
                    }
                    registry.setText(Editable.Factory.getInstance().newEditable(""))
                    return true
                }
                return false
            }
            2 -> {
                val registry = target as TapHandler
                if (event!!.action == 1) {
                    var clickIntervalTime = System.currentTimeMillis() - registry.lastTapTime
                    // Taps more than 300 ms apart, or a negative interval from a clock change,
                    // break the run.
                    if (clickIntervalTime < 0 || clickIntervalTime > 300) {
                        registry.consecutiveTap = false
                    }
                    // handleTap sees the flag state from the previous tap. Only afterwards is it
                    // set for the next one.
                    registry.handleTap()
                    registry.consecutiveTap = true
                    registry.lastTapTime = System.currentTimeMillis()
                }
                // Always returns false, so the view still receives the event.
                return false
            }
        }
        return false
    }
}
