package app.pager

import androidx.viewpager2.widget.ViewPager2
import telribex.cardlist.TelriBexCardListFragment

/**
 * Page-change listener of the screens' pagers; [kind] 2 is the cloud phone card list: the page
 * now shown becomes the current card (its phone is watched, its card animated).
 * UploadTabFragment registers kind 3; what its page change does is not known here (files).
 */
class PageChangeCallback(private val kind: Int, private val owner: Any) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        when (kind) {
            2 -> TelriBexCardListFragment.updateCurrentCardState(owner as TelriBexCardListFragment)
        }
    }
}
