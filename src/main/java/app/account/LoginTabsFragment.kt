/*
 * Builds the account-safety screen as two tabs, cloud account first and local login second, over a
 * ViewPager2 that is linked to a TabLayout. The screen opens on the local tab when the "showLocal"
 * argument is true. onCreateView inflates the b1_2 binding. initView then casts that binding's
 * members to the concrete view types it configures, so the layout must supply those types.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.b1_2
import androidx.viewpager2.widget.ViewPager2
import app.files2.BaseFragment
import app.pager.UploadPagerAdapter
import app.data.TitleBarBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalmerix.cloud.R

class LoginTabsFragment : BaseFragment() {
    lateinit var binding: b1_2
    private var showLocal = false

    override fun initView() {
        // requireArguments throws if the fragment was created without arguments. A missing key
        // reads as false, which leaves the cloud tab selected.
        showLocal = requireArguments().getBoolean("showLocal")
        val c = binding.b as LinearLayout

        StatusBarUtils.fitStatusBar(c)
        (binding.c as TitleBarBinding).toolbar.setTitle(R.string.me_account_safety)
        setupToolbar((binding.c as TitleBarBinding).toolbar)
        (binding.d as TabLayout).setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.blue))
        (binding.d as TabLayout).setSelectedTabIndicatorHeight(resources.getDimensionPixelSize(R.dimen.indicator_height))
        (binding.e as ViewPager2).adapter = UploadPagerAdapter(this, listOf<BaseFragment>(CloudAccountFragment().also {
            // Each child fragment gets its own empty Bundle as its arguments.
            val b = Bundle()
            it.setArguments(b)
        }, LocalAccountFragment().also {
            val b = Bundle()
            it.setArguments(b)
        }))
        // The titles are listed in the same order as the adapter's fragments, cloud then local, so
        // each tab label matches its page.
        val titles = arrayOf(getString(R.string.login_account_cloud), getString(R.string.login_by_local))
        TabLayoutMediator(binding.d as TabLayout, binding.e as ViewPager2, StringArrayHolder(titles, 0)).attach()
        // Page index 1 is the local tab. Passing false switches to it without a scroll animation.
        if (showLocal) {
            (binding.e as ViewPager2).setCurrentItem(1, false)
        }
    }

    override fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = b1_2.d(inflater, group)
        return binding.a as LinearLayout
    }
}
