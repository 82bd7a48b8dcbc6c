package ui

import android.view.ViewTreeObserver
import androidx.viewpager2.widget.ViewPager2
import telribex.cardlist.TelriBexCardListFragment

/**
 * Waits for the pager's next layout after a new card list was submitted ([kind] 5, the card
 * list), then removes itself and brings the current page's card state up to date.
 */
class ViewPagerLayoutListener(
    private val pager: ViewPager2,
    private val fragment: TelriBexCardListFragment,
    private val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        pager.viewTreeObserver.removeOnGlobalLayoutListener(this)
        when (kind) {
            5 -> TelriBexCardListFragment.updateCurrentCardState(fragment)
        }
    }
}
