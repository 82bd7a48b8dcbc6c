package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.account.StringArrayHolder
import app.file.OpenFileTask as ScopeErrorHandler
import app.binding.FragmentMessageTabBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.pager.UploadPagerAdapter
import app.log.LogHelper
import app.security.ViewFinder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.MsgUnReadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.bundleWithInt

class MessageTabFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Any binding!! outside that window throws.
     */
    var binding: FragmentMessageTabBinding? = null
    /**
     * Index 0 is the account tab (type 0) and index 1 the device tab (type 1). The order must
     * match names below.
     */
    var tabFragments = ArrayList<MessageFragment>()

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.toolbarTitle.setText(R.string.message_title)
        ViewUtils.throttleClick(binding!!.icBack, MessageTabCallback(this, 0))
        ViewUtils.throttleClick(binding!!.tvAll, MessageTabCallback(this, 1))
        trackEvent("event_function_message", null)
    }

    override fun initTabs() {
        val accountArgs = bundleWithInt(0, "type")
        val accountTab = MessageFragment()
        accountTab.arguments = accountArgs
        val deviceArgs = bundleWithInt(1, "type")
        val deviceTab = MessageFragment()
        deviceTab.arguments = deviceArgs
        tabFragments = arrayListOf(accountTab, deviceTab)

        binding!!.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireAppContext(), R.color.blue))
        binding!!.tabLayout.setSelectedTabIndicatorHeight(resources.getDimensionPixelSize(R.dimen.indicator_height))

        // The adapter has to be set before TabLayoutMediator.attach(), which throws
        // IllegalStateException when ViewPager2 has no adapter.
        binding!!.viewPager.adapter = UploadPagerAdapter(this, tabFragments)

        val names = arrayOf(
            getString(R.string.message_type_account),
            getString(R.string.message_type_device)
        )

        TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager, StringArrayHolder(names, 3)).attach()
        binding!!.tabLayout.requestLayout()
        binding!!.tabLayout.invalidate()

        // Recomputes the "all" button every time the tabs are built.
        updateUnreadBadge()
    }

    /** Enables the "all" action only while there are unread messages. */
    fun updateUnreadBadge() {
        // Request failures go to the error handler set on the returned scope.
        LogHelper.launchScope(this) {
            val config = MessageTabCallback(this@MessageTabFragment, 2)
            val result: MsgUnReadResult =
                DeferredAwaiter(async(Dispatchers.IO) { ApiService.api.reqMsgUnRead(config) }).await()
            // A count of zero or less disables the button.
            if (result.unReadCount > 0) {
                // binding is read after the request returns. !! throws if the view was destroyed
                // while the job was still running.
                binding!!.tvAll.isEnabled = true
                binding!!.tvAll.setTextColor(requireAppContext().getColor(R.color.blue))
            } else {
                binding!!.tvAll.isEnabled = false
                binding!!.tvAll.setTextColor(requireAppContext().getColor(R.color.sub_text))
            }
        }.errorHandler = ScopeErrorHandler(17)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_message_tab, container, false)
        // Assumes the inflated root is a LinearLayout, or the cast throws.
        val layout = view as LinearLayout
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.ic_back
        val icBack = ViewFinder.findChildView(R.id.ic_back, view) as ImageView?
        if (icBack != null) {
            // Lookups run in a fixed order, so missingId always holds the id that failed first.
            // rl_title, rl_title_text and toolbar_icon are only checked, never stored.
            missingId = R.id.rl_title
            if ((ViewFinder.findChildView(R.id.rl_title, view) as RelativeLayout?) != null) {
                missingId = R.id.rl_title_text
                if ((ViewFinder.findChildView(R.id.rl_title_text, view) as RelativeLayout?) != null) {
                    missingId = R.id.tabLayout
                    val tabLayout = ViewFinder.findChildView(R.id.tabLayout, view) as TabLayout?
                    if (tabLayout != null) {
                        missingId = R.id.toolbar_icon
                        if ((ViewFinder.findChildView(R.id.toolbar_icon, view) as ImageView?) != null) {
                            missingId = R.id.toolbar_title
                            val toolbarTitle = ViewFinder.findChildView(R.id.toolbar_title, view) as TextView?
                            if (toolbarTitle != null) {
                                missingId = R.id.tv_all
                                val tvAll = ViewFinder.findChildView(R.id.tv_all, view) as TextView?
                                if (tvAll != null) {
                                    missingId = R.id.viewPager
                                    val viewPager = ViewFinder.findChildView(R.id.viewPager, view) as ViewPager2?
                                    if (viewPager != null) {
                                        // The root layout fills both of the first two binding
                                        // slots.
                                        binding = FragmentMessageTabBinding(
                                            layout, layout, icBack, tabLayout, toolbarTitle, tvAll, viewPager
                                        )
                                        return layout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, holds no destroyed views.
        binding = null
    }
}
