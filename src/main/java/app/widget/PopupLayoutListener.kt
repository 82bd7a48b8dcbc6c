package app.widget

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment

/**
 * The title bar's drop-down popups (a choice list above a mask, e.g. popup_album): once the popup's
 * [content] is laid out, it is made tall enough to reach the bottom of the [owner]'s page, so the
 * mask covers the page below the list. [kind] names the caller (3 face album, 4 smart album). Runs
 * once.
 */
class PopupLayoutListener(
    private val content: View,
    private val owner: Fragment,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        content.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val page = owner.view ?: return
        val location = IntArray(2)
        page.getLocationOnScreen(location)
        val pageBottom = location[1] + page.height
        content.getLocationOnScreen(location)
        val height = pageBottom - location[1]
        if (height > content.height) {
            content.minimumHeight = height
            content.requestLayout()
        }
    }
}
