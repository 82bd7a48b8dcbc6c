/*
 * Lists the spaces on external storage in a pull-to-refresh page and reloads it whenever a
 * RefreshEvent2 is posted on the default EventBus. onCreateView binds the layout by hand, checking
 * each required view in turn and failing with the id of the first one that is absent. initView
 * then sets up the title, the back button, the list and the page, and ends with showLoading().
 * Selection comes straight from the adapter's checked models, and there is never a single current
 * file. Every method after onCreateView goes through binding!!, which onDestroyView nulls while
 * also unregistering from EventBus.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentExternalBinding
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.mime.ViewUtils
import app.serializer.RefreshEvent2
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.DefaultDecoration as h_2
import com.drake.brv.utils.RecyclerUtilsStatic as c0_2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.home.FileSpaceActionListener as StorageSettingsFragment
import app.home.SpaceListSetup as BackupTaskRequest
import app.security.ViewFinder

class ExternalFragment : FileActionsFragment() {
    var binding: FragmentExternalBinding? = null

    /** The screen stack SpaceListSetup opens the chosen space on. */
    val session get() = hostActivity

    /**
     * Always null, so callers get no current file here and only the checked rows from
     * getSelectedFiles.
     */
    override fun getCurrentFile(): FileModel? {
        return null
    }

    override fun getSelectedFiles(): List<FileModel> {
        // Reads the adapter's checked rows typed as FileModel; with nothing checked the list is
        // empty.
        return (binding!!.rv as RecyclerView).bindingAdapter.getCheckedModels()
    }

    /**
     * Nothing to load up front: initView both configures the page and starts the first load
     * through showLoading().
     */
    override fun initData() {
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content as ConstraintLayout)
        ((binding!!.includeTitleBar as TitleBarBinding).tvTitle as TextView).setText(R.string.file_space_external)
        ViewUtils.setOnClickAction(
            (binding!!.includeTitleBar as TitleBarBinding).ivBack as ImageView,
            StorageSettingsFragment(this, 0)
        )
        val recyclerView = binding!!.rv as RecyclerView
        recyclerView.linear()
        val decoration = h_2(recyclerView.context)
        decoration.setDivider(8, true)
        recyclerView.addItemDecoration(decoration)
        c0_2.u(recyclerView, BackupTaskRequest(this, 0))
        (binding!!.page as PageRefreshLayout).C(false)
        (binding!!.page as PageRefreshLayout).setEmptyLayout(R.layout.layout_external_empty)
        (binding!!.page as PageRefreshLayout).r(true)
        val page = binding!!.page as PageRefreshLayout
        page.onRefresh(StorageSettingsFragment(this, 1))
        // k1 is assigned before page.showLoading() is called, the same call reload() makes
        // on this layout.
        page.showLoading()
    }

    @Suppress("NonConstantResourceId")
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate = layoutInflater.inflate(R.layout.fragment_external, viewGroup, false)
        val root = inflate as ConstraintLayout
        // Tracks the id of the view being looked up, for the error message
        var missingId = R.id.head
        // Each lookup first moves missingId to the view it checks, so on a failed lookup missingId
        // still names that view; if R.id.page is absent, for example, the head and
        // include_title_bar checks have passed and the message names page.
        if ((ViewFinder.findChildViewById(R.id.head, inflate) as LinearLayout?) != null) {
            missingId = R.id.include_title_bar
            val titleBar = ViewFinder.findChildViewById<View>(R.id.include_title_bar, inflate)
            if (titleBar != null) {
                val bind = TitleBarBinding.bind(titleBar)
                missingId = R.id.page
                val pageRefreshLayout = ViewFinder.findChildViewById(R.id.page, inflate) as PageRefreshLayout?
                if (pageRefreshLayout != null) {
                    missingId = R.id.rv
                    val recyclerView = ViewFinder.findChildViewById(R.id.rv, inflate) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.tv_tip
                        // tv_tip is only checked for presence; like head it is not kept in the
                        // binding, which holds the root twice, the title bar, the page and the
                        // list.
                        if ((ViewFinder.findChildViewById(R.id.tv_tip, inflate) as TextView?) != null) {
                            binding = FragmentExternalBinding(
                                root,
                                root,
                                bind,
                                pageRefreshLayout,
                                recyclerView
                            )
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the saved id into its
        // full resource name for the NullPointerException.
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Unregistering here keeps RefreshEvent2 from reaching reload() once binding is null,
        // where binding!! would throw.
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so reload() can touch the views
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        reload()
    }

    override fun reload() {
        (binding!!.page as PageRefreshLayout).showLoading()
        (binding!!.page as PageRefreshLayout).A()
    }
}
