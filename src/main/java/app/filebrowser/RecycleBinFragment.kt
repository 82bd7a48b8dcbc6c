/*
 * Shows the recycle bin as a spaced grid with paging refresh, and reuses FileActionsFragment's
 * restore and delete flow by handing it the adapter's checked models. Title bar taps and refresh
 * loading go to ToolbarClickListener2 by kind, 0 to 4, and list rows are set up by FileSetupAction
 * kind 0. The binding exists only between onCreateView and onDestroyView, and the other methods
 * reach it with !!, so they must run inside that window. A FileDeleteEvent for a shown file
 * triggers a reload through the EventBus subscription made in initView.
 */
package app.filebrowser

import app.filebrowser.FileSetupAction as ListSetup
import app.filebrowser.ToolbarClickListener2 as RecycleBinActions
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.binding.FragmentRecycleBinBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.FileActionsFragment
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import app.mime.setOnClickAction
import app.serializer.FileDeleteEvent
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.setup

class RecycleBinFragment() : FileActionsFragment() {

    var binding: FragmentRecycleBinBinding? = null

    override fun getSelectedFiles(): List<FileModel> {
        return binding!!.rv.bindingAdapter.getCheckedModels()
    }

    override fun initData() {
    }

    override fun initView() {
        with(binding!!) {
            StatusBarUtils.fitStatusBar(content)
            titleBar.titleText.setText(R.string.home_recycle_bin)
            titleBar.backIcon.isVisible = true
            titleBar.rightLayout.isVisible = false
            titleBar.backLayout.setOnClickAction(RecycleBinActions(this@RecycleBinFragment, 0))
            titleBar.moreIcon.setOnClickAction(RecycleBinActions(this@RecycleBinFragment, 1))
            titleBar.doneText.setOnClickAction(RecycleBinActions(this@RecycleBinFragment, 2))
            // The clear action starts disabled and greyed with the sub_text colour.
            titleBar.actionText.isEnabled = false
            titleBar.actionText.setTextColor(requireAppContext().getColor(R.color.sub_text))
            titleBar.actionText.setOnClickAction(RecycleBinActions(this@RecycleBinFragment, 3))
            titleBar.actionText.isVisible = true
            titleBar.actionText.isEnabled = false
            titleBar.actionText.setTextColor(requireAppContext().getColor(R.color.sub_text))
            titleBar.actionText.setText(R.string.file_clear)
            pathBar.header.isVisible = false
            rv.grid()
            val context = rv.context
            val decoration = SpaceItemDecoration(context)
            decoration.edgeVisible = true
            // With edgeVisible set, the 16 spacing also runs along the outer edges of the grid,
            // not only between cells.
            decoration.setSpace(16)
            rv.addItemDecoration(decoration)
            rv.setup(ListSetup(this@RecycleBinFragment, 0))
        }
        // EventBus throws if the same subscriber registers twice, so this check guards a repeated
        // initView on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this@RecycleBinFragment)
        }
    }

    override fun loadFirstPage() {
        with(binding!!) {
            pageRefresh.r(true)
            // The refresh handler is set before showLoading, so the load that starts runs kind 4.
            pageRefresh.onRefresh(RecycleBinActions(this@RecycleBinFragment, 4))
            pageRefresh.showLoading()
        }
    }

    /** A restore or delete ended (resetSelection): select mode ends as Back ends it, no entry ticked. */
    override fun exitSelectMode() = binding!!.rv.bindingAdapter.run { toggle(false); checkedAll(false) }

    override fun handleBackPressed(): Boolean {
        with(binding!!) {
            // 内部优先消耗返回事件
            if (rv.bindingAdapter.toggleMode) {
                exitSelectMode()
                return true
            }
        }
        return super.handleBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        binding = FragmentRecycleBinBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes the registration made in initView; without it, the bus would keep delivering
        // events to a fragment whose binding is null.
        EventBus.getDefault().unregister(this)
        binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN) fun onMessageEvent(event: FileDeleteEvent) {
        // indexOf compares with equals, so the event file must equal a shown model; with no models
        // loaded, index is null and nothing happens.
        val index = binding!!.rv.models?.indexOf(event.file)
        if (index != null && index != -1) {
            reload()
        }
    }

    override fun reload() {
        with(binding!!) {
            pageRefresh.showLoading()
            pageRefresh.A()
        }
    }
}
