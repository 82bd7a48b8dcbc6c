/*
 * Groups the message tab screen's views, passed in already found, as fields set once. Nothing here
 * inflates or looks up views, and the tab layout and pager are only held, not connected to each
 * other.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Views of MessageTabFragment (layout fragment_message_tab), built by the fragment in this order. */
class FragmentMessageTabBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val icBack: ImageView,
    @JvmField val tabLayout: TabLayout,
    @JvmField val toolbarTitle: TextView,
    @JvmField val tvAll: TextView,
    @JvmField val viewPager: ViewPager2,
) : ViewBinding {
    /**
     * Returns rootView, which is a separate constructor value from content.
     */
    override fun getRoot(): View = rootView
}
