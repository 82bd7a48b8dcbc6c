/*
 * Looks up the task pager's views once, as the binding is built from the root that inflate creates
 * from fragment_task_pager without attaching it. The included title bar gets a binding of its own.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.google.android.material.tabs.TabLayout

/** Views of TaskPagerFragment (layout fragment_task_pager): title bar, tabs and their pages. */
class FragmentTaskPagerBinding(private val rootView: LinearLayout) : ViewBinding {
    @JvmField val content: LinearLayout = rootView.findViewById(R.id.ll_content)
    /**
     * The include's root is handed to TitleBarBinding.bind, so the title bar's inner views are
     * reached through titleBar.
     */
    @JvmField val titleBar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_title_bar))
    @JvmField val tabLayout: TabLayout = rootView.findViewById(R.id.tab_layout)
    @JvmField val viewPager: ViewPager2 = rootView.findViewById(R.id.view_pager)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentTaskPagerBinding =
            FragmentTaskPagerBinding(inflater.inflate(R.layout.fragment_task_pager, parent, false) as LinearLayout)
    }
}
