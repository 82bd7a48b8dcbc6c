/*
 * Hosts a refreshable list of AI album settings whose layout is bound by hand in onCreateView. The
 * back button, list setup and refresh callback are handed to ActionDispatcher and AlbumAiActions
 * objects. The fragment registers on EventBus in initData and unregisters in onDestroyView, and a
 * TextModel event with text starts a ResetSuspendAction task. Finished cancels, requests and
 * resets all call reloadPage, which shows the loading state and refreshes again. restartRefresh
 * and restartReload each keep at most one running scope by cancelling the previous one before
 * launching the next.
 */
package app.album.ui

import com.drake.brv.utils.setup

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListBinding
import com.drake.net.scope.AndroidScope as CatchScope
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.files2.DialogAction
import app.files2.TaskSuspendLambda
import app.log.LogHelper
import app.mime.ViewUtils
import app.security.ViewLookup as ViewFinder
import app.serializer.TextModel
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.cancel
import com.drake.brv.utils.linear

class AlbumAiFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws for an uninitialized lateinit.
     */
    lateinit var binding: ListBinding

    var refreshJob: CatchScope? = null

    var reloadJob: CatchScope? = null

    override fun initData() {
        EventBus.getDefault().register(this)
        binding.refreshLayout.onRefresh(ActionDispatcher(this, 2)::invoke)
        binding.refreshLayout.showLoading()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.contentLayout)
        binding.titleBar.title.setText(R.string.home_album_ai_setting)
        ViewUtils.setOnClickAction(binding.titleBar.backButton, ActionDispatcher(this, 0))
        binding.recyclerView.linear()
        binding.recyclerView.addItemDecoration(
            SpaceItemDecoration(binding.recyclerView.context).apply { setDivider(16, true) }
        )
        binding.recyclerView.setup(AlbumAiActions(this, 0)::invoke)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_album_ai, group, false)
        val layout = view as LinearLayout
        // Tracks the view looked up last, reported if it is missing
        var missingId = R.id.include_titlebar
        val titleBarView = ViewFinder.findChildViewById(R.id.include_titlebar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.page
            val page = ViewFinder.findChildViewById(R.id.page, view) as PageRefreshLayout?
            if (page != null) {
                missingId = R.id.rv
                val list = ViewFinder.findChildViewById(R.id.rv, view) as RecyclerView?
                if (list != null) {
                    binding = ListBinding(layout, layout, titleBar, page, list)
                    return layout
                }
            }
        }
        // Only reached when a lookup failed. missingId then names the first absent view in the
        // order title bar, page, list. For example, a missing page reports R.id.page, and rv is
        // never looked up.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun reloadPage() {
        binding.refreshLayout.showLoading()
        binding.refreshLayout.refresh()
    }

    // A model download was cancelled, a model request or a reset finished: the list shows the
    // models' new states.
    fun onCancelFinished() = reloadPage()

    fun onRequestFinished() = reloadPage()

    fun onResetFinished() = reloadPage()

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; an event with null text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TextModel) {
        event.text?.let { prompt ->
            LogHelper.launchTask(
                this, null, ResetSuspendAction(
                    this, prompt, null, 1
                ), 7
            )
        }
    }

    fun restartRefresh() {
        // Cancelling the previous scope first keeps at most one refresh scope alive in refreshJob.
        refreshJob?.let { it.cancel() }
        refreshJob = LogHelper.launchScope(this, DialogAction(this, null, 11))
    }

    fun restartReload() {
        reloadJob?.let { it.cancel() }
        reloadJob = LogHelper.launchScope(this, TaskSuspendLambda(this, null, 2))
    }
}
