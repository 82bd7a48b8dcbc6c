/*
 * Fades a floating view out while a RecyclerView scrolls and back in once it stops. The view's tag
 * serves as the hidden flag and is true while the view is faded or fading.
 */
package app.widget

import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

class ScrollAlphaListener(val targetView: View) : RecyclerView.OnScrollListener() {

    var scrolled = false
    val touchSlop = ViewConfiguration.get(targetView.context).scaledTouchSlop

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val view = targetView

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolled = false
            if (view.tag == true) {
                view.tag = false
                view.isClickable = true
                view.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .start()
            }
        } else if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) && scrolled && view.tag != true) {
            // Fading out needs a state change that arrives after a scroll step larger than
            // touchSlop, for example dragging turning into settling on a fling. The tag keeps a
            // second fade from starting.
            view.tag = true

            view.animate()
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(FastOutLinearInInterpolator())
                .withEndAction(DeferredViewAction(view, 0))
                .start()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A single onScrolled step must exceed touchSlop; scrolling slower than that never sets
        // the flag.
        if (Math.abs(dy) > touchSlop) {
            scrolled = true
        }
    }
}
