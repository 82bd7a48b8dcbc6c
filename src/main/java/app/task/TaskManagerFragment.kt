/*
 * Shows the task manager page: a list with one row per task category, each row's status and count
 * kept live by TaskCountObserver and each tap routed by TaskAdapterSetup2. onCreateView builds the
 * binding by hand, initView lays out the rows in a fixed order, and initData subscribes one
 * observer per row that exists. The observers address rows by position, so the order in initView
 * and the conditions in initData must stay in step. While the page's view lives, pollInterval is
 * lowered from 3000 to 1000.
 */
package app.task

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListLayoutBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.FeatureFlags
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TaskMangerModel
import com.tencent.mmkv.MMKV
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable

class TaskManagerFragment : BaseFragment() {

    /** The task pages read the shared FileViewModel as viewModel. */
    val viewModel get() = mainViewModel

    var binding: ListLayoutBinding?=null

    /**
     * This puts the poll interval back to 3000 once the page's view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainViewModel.pollInterval=3000
    }

    override fun initView() {
        setupToolbar(binding!!.loadingView.toolbar)
        binding!!.loadingView.toolbar.setTitle(R.string.home_task_manager)
        StatusBarUtils.fitStatusBar(binding!!.rootLayout)
        binding!!.recyclerView.linear()
        val context = binding!!.recyclerView.context
        val decoration = SpaceItemDecoration(context)
        decoration.setSpace(12)
        binding!!.recyclerView.addItemDecoration(decoration)
        // The four fixed rows take positions 0 to 3 with types 1 to 4, the types TaskAdapterSetup2
        // routes on.
        binding!!.recyclerView.setup(TaskAdapterSetup2(this,0)).models = (listOf(
            TaskMangerModel(1,requireContext().getString(R.string.task_type_upload),0,0),
            TaskMangerModel(2,requireContext().getString(R.string.task_type_download),0,0),
            TaskMangerModel(3,requireContext().getString(R.string.task_type_other),0,0),
            TaskMangerModel(4,requireContext().getString(R.string.type_album_backup),0,0)
        ))
        // The wechat row, type 5, goes to position 4 when it is present.
        if (FeatureFlags.functionCache.has("weixinBackup")) {
            binding!!.recyclerView.mutable.add(
                TaskMangerModel(5,requireContext().getString(R.string.type_wechat_backup),0,0)
            )
        }
        // The SD backup row, type 6, is offered only to role 1 local users or admin logins with
        // the plugBackup flag. It lands at position 5 after the wechat row, or at 4 without it.
        if (mainViewModel.localUser?.role == 1 || mainViewModel.loginUser?.is_admin == true){
            if (FeatureFlags.functionCache.has("plugBackup")) {
                binding!!.recyclerView.mutable.add(
                    TaskMangerModel(6,requireContext().getString(R.string.task_type_sd_backup),0,0)
                )
            }
            trackEvent("event_function_task", null)
        }else
            trackEvent("event_function_task", null)
    }

    override fun initData() {
        // Poll faster while this page is visible
        mainViewModel.pollInterval=1000
        mainViewModel.uploadTasks.observe(viewLifecycleOwner, TaskCountObserver(this,2))
        mainViewModel.downloadTasks.observe(viewLifecycleOwner, TaskCountObserver(this,1))
        mainViewModel.otherTasks.observe(viewLifecycleOwner, TaskCountObserver(this,5))

        // Album and wechat observers are added only when their stored enable switches are on, so a
        // disabled backup leaves its row as built in initView.
        if (MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable")){
            mainViewModel.backupTasks.observe(viewLifecycleOwner, TaskCountObserver(this,3))
        }

        if (FeatureFlags.functionCache.has("weixinBackup") && MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_enable")){
            mainViewModel.wechatTasks.observe(viewLifecycleOwner, TaskCountObserver(this,0))
        }

        // These are the same conditions as the SD row in initView, so this observer is attached
        // only when that row was added.
        if (mainViewModel.localUser?.role == 1 || mainViewModel.loginUser?.is_admin == true){
            if (FeatureFlags.functionCache.has("plugBackup")) {
                mainViewModel.cancelTasks.observe(viewLifecycleOwner, TaskCountObserver(this,4))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_task_manager, container, false)
        val layout = view as LinearLayout
        // missingId tracks which lookup is pending, so the exception names the first required view
        // that was not found.
        var missingId = R.id.include_title_bar
        val titleBarView = ViewFinder.findChildViewById(R.id.include_title_bar, view) as View?
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.rv
            val recycler = ViewFinder.findChildViewById(R.id.rv, view) as RecyclerView?
            if (recycler != null) {
                // The root layout is passed twice, along with the bound title bar and the
                // recycler.
                binding = ListLayoutBinding(layout, layout, titleBar, recycler)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
