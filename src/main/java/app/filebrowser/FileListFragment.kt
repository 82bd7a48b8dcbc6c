/*
 * Shows one folder's entries in a refreshable list or three-column grid. The entries come from the
 * phone's disk or from the device's API calls, read on the IO dispatcher. gotoSub pushes the
 * current path, rows and scroll position onto pathHistory, swaps path and asks the page to load
 * again; the page's onRefresh runs loadFiles, then queryFiles, then showPage. onBackPressedSupport
 * pops a record and restores it without loading. path is lateinit and set in initView, so no load
 * may run before it. Select mode, the title bar and the action sheet follow the binding adapter's
 * toggle and check callbacks, and main-thread EventBus events update the list while the view
 * exists.
 */
package app.filebrowser

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.tencent.mmkv.MMKV

import app.files2.FileActionsFragment
import app.binding.FragmentFileBinding
import app.mapping.RecordStack
import app.home.AllFuncFragment
import app.backup.MainFragment
import app.serializer.ClassificationRefreshEvent
import app.album.ui.MultiLambda
import app.serializer.CreateDirEvent
import event.EfsInvalidEvent
import app.serializer.ExternalDiskLostEvent
import app.serializer.FileDeleteEvent
import model.HideEvent
import app.serializer.RefreshEvent2
import app.bar.PathBarBinding
import app.data.TitleBarBinding
import app.mime.FeatureFlags
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.widget.DragSelectHelper
import app.widget.ScrollHintController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import android.content.Context
import android.os.Environment
import java.io.File
import app.device3.ApiCallCoroutine
import app.files.FileViewModel
import app.log.LogHelper
import app.task.FileFilterDialog
import app.mime.FileTypes
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A folder screen built on FileActionsFragment. path is the folder on screen, and pathHistory
 * holds the folders opened above it within this same screen.
 */
@Suppress("UNCHECKED_CAST")
class FileListFragment : FileActionsFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * that window.
     */
    private var _binding: FragmentFileBinding? = null
    val binding get() = _binding!!
    val mMainViewModel get() = mainViewModel
    /**
     * The three decorations are kept so that each layout switch can remove the old ones before
     * adding new ones; otherwise they would pile up on every toggle.
     */
    private var listDecoration: DefaultDecoration? = null
    private var gridDecoration: DefaultDecoration? = null
    private var gridSpacing: DefaultDecoration? = null
    /**
     * Exists only in grid mode: setupDragSelect builds it, and both showListLayout and
     * onDestroyView drop it.
     */
    private var touchSelector: DragSelectHelper? = null

    /**
     * Set from the arguments in initView, then replaced by gotoSub, by Back and by queryFiles
     * itself.
     */
    lateinit var path: FileModel
    /**
     * Copied once from the argument path's file_type in initView; it picks the header, the path
     * bar and whether folder changes retitle the screen.
     */
    var fileType = 0
    var folderDepth = 0
    /**
     * The ancestor names passed in the arguments; for folder types without their own crumb it also
     * gets the path's own name and becomes the path bar.
     */
    private val folderArray = ArrayList<String>()

    // 路径历史
    val pathHistory = RecordStack(1)
    private var title = ""

    // 在IO线程读取当前目录的文件，排序后作为一页结果返回
    private suspend fun loadFiles(): FilePageResult {
        // The list is filled inside the IO context; queryFiles also reassigns path to the folder
        // it reads.
        val files = ArrayList<FileModel>()
        withContext(Dispatchers.IO) {
            files.addAll(queryFiles(path))
        }
        // Both counts are the number of files read, so an empty directory gives an empty page with
        // 0 and 0. A phone folder's entries are ordered by name, e.g. "b.txt", "a.txt" become "a.txt", "b.txt";
        // a device folder keeps the order the device answered (its sort_type).
        return FilePageResult(files.size, files.size, (if (path.isLocal || path.file_type == 12) files.sortedWith(compareBy<FileModel> { it.name }) else files).toMutableList())
    }

    // 跳转到某个子目录中
    internal fun gotoSub(subPath: FileModel) {
        // Only types 0 and 13 take the subfolder's name as title; the other types keep the fixed
        // title that updateHeader set.
        if (fileType == 0 || fileType == 13) {
            binding.titleBar.tvTitle.text = subPath.name
        }
        // Appends the subfolder to the crumbs, e.g. [Root, Music] becomes [Root, Music, Live];
        // Back removes the last crumb again.
        val oldPath = binding.pathBar.folderSelector.folder.toMutableList()
        println("xxx gotoSub1:$oldPath")
        oldPath.add(subPath.name)
        println("xxx gotoSub2:$oldPath")
        binding.pathBar.folderSelector.folder = oldPath.toTypedArray()

        // Posted so the scroll runs after the bar has laid out the new crumb.
        binding.pathBar.scrollView.post {
            binding.pathBar.scrollView.fullScroll(View.FOCUS_RIGHT)
        }

        //记录当前列表的第一个item的位置
        val filesInRecycler: ArrayList<FileModel> =
            ArrayList<FileModel>()
        // Only FileModel rows go into the record; models of any other type are dropped.
        val stackMDataSet: List<Any?>? = binding.rv.models
        if (stackMDataSet != null) {
            for (data: Any? in stackMDataSet) {
                if (data is FileModel) {
                    filesInRecycler.add(data)
                }
            }
        }
        var listIndex = 0
        var listOffset = 0
        // The first attached child gives the position and pixel offset to restore, e.g. position
        // 12 with top -40 returns to row 12 shifted up 40 px; with no child the record holds 0 and
        // 0.
        val firstView: View? = binding.rv.layoutManager?.getChildAt(0)
        if (firstView != null) {
            listOffset = firstView.top
            listIndex = binding.rv.layoutManager!!.getPosition(firstView)
        }
        // Recorded before path changes, so the record holds the parent folder that Back returns
        // to.
        pathHistory.addRecord(
            path, filesInRecycler, listIndex, listOffset
        )

        // 更新
        path = subPath
        // path is already the subfolder here, since loadFiles reads path when the page loads.
        with(binding.page) {
            this.showLoading()
            A()
        }
    }

    /**
     * Clears whichever decorations are present, switches to a three-column grid, adds the two grid
     * decorations and binds FileModel rows to the grid item layout.
     */
    private fun showGridLayout() {
        if (listDecoration != null) {
            binding.rv.removeItemDecoration(listDecoration!!)
        }
        // gridSpacing is only ever set together with gridDecoration, so the null check on one
        // covers both.
        if (gridDecoration != null) {
            binding.rv.removeItemDecoration(gridDecoration!!)
            binding.rv.removeItemDecoration(gridSpacing!!)
        }
        binding.rv.grid(3)
        gridDecoration = DefaultDecoration(binding.rv.context).apply {
            d = 2
            b = true
            j(16)
        }
        gridDecoration?.let {
            binding.rv.addItemDecoration(it)
        }
        gridSpacing = DefaultDecoration(binding.rv.context).apply {
            d = 1
            j(8)
        }
        gridSpacing?.let {
            binding.rv.addItemDecoration(it)
        }
        binding.rv.bindingAdapter.addType<FileModel>(R.layout.item_file_grid)
        // Drag selection is rebuilt on every switch to grid, since showListLayout discards it.
        setupDragSelect(true)
    }

    /**
     * Acts only in select mode. The title shows the checked count, and the right button offers
     * Select nothing when allChecked and Select all otherwise.
     */
    private fun updateSelectionTitle(allChecked: Boolean) {
        val binding = binding
        val adapter = binding.rv.bindingAdapter
        if (adapter.toggleMode) {
            val count = binding.rv.bindingAdapter.checkedCount
            binding.titleBar.tvTitle.text = getString(R.string.file_selected_title, "$count")
            if (allChecked) {
                binding.titleBar.tvRight.setText(R.string.file_select_nothing)
            } else {
                binding.titleBar.tvRight.setText(R.string.file_select_all)
            }
            // 最近下载文件 - 全选/取消全选时
            if (path.file_type == 12) {
                updateMenuVisibility(0)
            }
        }
    }

    /**
     * The drag helper is removed and cancelled first, because the list layout has no drag
     * selection; then the old decorations are cleared and the one list decoration is added.
     */
    private fun showListLayout() {
        if (touchSelector != null) {
            binding.rv.removeOnItemTouchListener(touchSelector!!)
            touchSelector?.cancelDrag()
            touchSelector = null
        }
        if (gridDecoration != null) {
            binding.rv.removeItemDecoration(gridDecoration!!)
            binding.rv.removeItemDecoration(gridSpacing!!)
        }
        if (listDecoration != null) {
            binding.rv.removeItemDecoration(listDecoration!!)
        }
        binding.rv.linear()
        listDecoration = DefaultDecoration(binding.rv.context).apply {
            b = true
            c = true
            j(16)
        }
        listDecoration?.let {
            binding.rv.addItemDecoration(it)
        }
        binding.rv.bindingAdapter.addType<FileModel>(R.layout.item_file_list)
    }

    override fun getCurrentFile() = path

    /**
     * The checked FileModel rows, which the inherited file actions and delete work on.
     */
    override fun getSelectedFiles(): List<FileModel> = binding.rv.bindingAdapter.getCheckedModels<FileModel>()

    /**
     * Picks the starting layout from gridType. Observing with this ties the fileChanged reloads to
     * the fragment's lifecycle.
     */
    override fun initData() {
        if (gridType) {
            showGridLayout()
        } else {
            showListLayout()
        }
        getMainViewModel().fileChanged.observe(this) {
            reload()
        }
    }

    override fun initRefresh() {
        binding.page.r(true)
        val page = binding.page
        // Each refresh reads the folder in path again through loadFiles, so any change of path
        // before a refresh decides what is shown.
        page.onRefresh {
            // The page's scope: a refused load (an error code, e.g. 30017 when the external disk left) ends the refresh and is shown, as the other lists do
            LogHelper.scope(this) { showPage(loadFiles()) }
        }
        page.showLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Builds the binding by hand. missingId always holds the id being looked for, so the
        // exception names the first view that is absent; e.g. with the fab found but no path bar,
        // the message names include_path_bar.
        val view = inflater.inflate(R.layout.fragment_file, container, false)
        val content = view as ConstraintLayout
        var missingId = R.id.fab
        val fab = ViewFinder.find(R.id.fab, view) as ImageView?
        if (fab != null) {
            missingId = R.id.include_path_bar
            val pathBarView = ViewFinder.find(R.id.include_path_bar, view)
            if (pathBarView != null) {
                val pathBar = PathBarBinding.bind(pathBarView)
                missingId = R.id.include_title_bar
                val titleBarView = ViewFinder.find(R.id.include_title_bar, view)
                if (titleBarView != null) {
                    val titleBar = TitleBarBinding.bind(titleBarView)
                    missingId = R.id.page
                    val page = ViewFinder.find(R.id.page, view) as PageRefreshLayout?
                    if (page != null) {
                        missingId = R.id.rv
                        val rv = ViewFinder.find(R.id.rv, view) as RecyclerView?
                        if (rv != null) {
                            _binding = FragmentFileBinding(content, content, fab, pathBar, titleBar, page, rv)
                            return content
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * EventBus is unregistered before _binding is cleared, so no main-thread event handler can
     * reach the null binding afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        touchSelector?.cancelDrag()
        touchSelector = null
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    override fun initView() {
        // Both the path and folder arguments are required; a missing one makes requireArguments or
        // the cast throw.
        path = requireArguments().getSerializable("path") as FileModel

        val folders = requireArguments().getStringArrayList("folder") as ArrayList<String>
        this.folderDepth = folders.size // 几级目录
        this.folderArray.addAll(folders)
        println("xxx folderArray:$folderArray")

        fileType = path.file_type

        //设置导航栏显示
        updateHeader()

        val fileBinding = binding
        fileBinding.apply {
            // 显示在路径导航栏最后节点
            if (fileType == 2 || fileType == 4) {
                pathBar.layoutSearch.visibility = View.VISIBLE
            } else if (fileType == 10) {
                pathBar.layoutSearch.visibility = View.GONE
                pathBar.folderSelector.folder =
                    arrayOf(getString(R.string.home_my_favorite))
            } else if (fileType == 12) {
                pathBar.layoutSearch.visibility = View.GONE
                pathBar.folderSelector.folder =
                    arrayOf(getString(R.string.home_my_download))
            } else if (fileType == 11) {
                pathBar.layoutSearch.visibility = View.GONE
                pathBar.folderSelector.folder = arrayOf(path.name)
            } else if (fileType == 13) {
                pathBar.folderSelector.folder = arrayOf(path.name)
            } else {
                folderArray.add(path.name)
                pathBar.folderSelector.folder = folderArray.toTypedArray()
                pathBar.scrollView.post {
                    pathBar.scrollView.fullScroll(View.FOCUS_RIGHT)
                }
                pathBar.layoutSearch.visibility = View.GONE
            }
            StatusBarUtils.fitStatusBar(content)
            titleBar.ivPreference.setOnClickAction {
                togglePreference()
            }
            titleBar.tvSelect.setOnClickAction {
                // 选择
                rv.bindingAdapter.H()
            }
            titleBar.tvRight.setOnClickAction {
                // 全选/取消全选
                selectAll(binding)
            }
            titleBar.layoutDelete.visibility = View.VISIBLE
            titleBar.layoutDelete.setOnClickAction {
                // 删除
                delete()
            }
            titleBar.layoutEdit.setOnClickAction {
                rv.bindingAdapter.H()
            }
            pathBar.layoutPlay.setOnClickAction {
                // 全部播放
                shuffle(context, false, path.id)
            }
            pathBar.layoutFilter.setOnClickAction {
                filter(binding)
            }
            pathBar.tvSearchHint.text =
                if (path.file_type == 2) getString(R.string.search_music_hint)
                else getString(R.string.search_doc_hint)
            pathBar.layoutSearch.setOnClickAction {
                search(binding)
            }
            // Each Back pops one history record, so it steps back once for each crumb after the
            // tapped one; e.g. with 4 crumbs, tapping index 1 gives 4 - 1 - 1 = 2 steps.
            pathBar.folderSelector.setPathClickListener { index: Int ->
                // 返回到点击的那一级目录
                val steps = pathBar.folderSelector.folder.size - 1 - index
                repeat(steps) {
                    onBackPressedSupport()
                }
            }
            rv.setup {
                // A row opens its folder, viewer or player (select mode: checks it)
                onClick(R.id.item, block = MultiLambda(this, 6, this@FileListFragment))
                // The row's checked flag is written and the row is redrawn before the title and
                // sheet read the count.
                onChecked { position, checked, allChecked ->
                    getModelOrNull<FileModel>(position)?.run { this.checked = checked; notifyChange() }
                    updateSelectionTitle(allChecked)
                    // The action bar reads the first ticked file: it opens with the first tick and closes with the last
                    if (checkedCount == 0) dismissDialog() else if (checked && checkedCount == 1 && toggleMode) showOptionsWithDefault()
                }
                // Select mode: each row shows its check mark, the title the count and the bar Select all alone (the
                // list's own title actions step aside); after it the action bar closes and the title is the folder's again
                var folderTitle: CharSequence = ""
                onToggle { position, toggleMode, end ->
                    getModelOrNull<FileModel>(position)?.run { edit = toggleMode; notifyChange() }
                    // These bar changes run only on the call where end is true, once per toggle
                    // rather than once for every row.
                    if (end) binding.titleBar.tvRight.visibility = if (toggleMode) View.VISIBLE else View.GONE
                    if (end) requireView().findViewById<View>(R.id.ll_file_bar).visibility = if (toggleMode) View.GONE else View.VISIBLE
                    // The folder title is saved when select mode begins, so the count title can be
                    // swapped back out when it ends.
                    if (end) if (toggleMode) { folderTitle = binding.titleBar.tvTitle.text; updateSelectionTitle(false) }
                    else { dismissDialog(); binding.titleBar.tvTitle.text = folderTitle }
                }
            }
        }
        // initView can run again when the view is recreated, and EventBus throws on a second
        // register, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Sets the title, the floating search button, its scroll hint and the classify button for the
     * folder's fileType; types 0 and 13 share the folder-name header.
     */
    private fun updateHeader() {
        val fileBinding = binding
        when (fileType) {
            12 -> {
                fileBinding.titleBar.tvTitle
                    .setText(R.string.home_my_download)
                fileBinding.titleBar.ivDownload.visibility = View.VISIBLE
                fileBinding.titleBar.layoutDownload.setOnClickAction {
                    getMainViewModel()
                        .moveDownloadFiles(this)
                }
                // 不做搜索
                fileBinding.fab.visibility = View.GONE
            }
            13 -> {
                fileBinding.titleBar.tvTitle.text =
                    path.name
                fileBinding.titleBar.layoutEdit
                    .visibility = View.VISIBLE
                fileBinding.fab.visibility =
                    View.VISIBLE
                fileBinding.rv.addOnScrollListener(
                    ScrollHintController(binding.fab)
                )
                fileBinding.fab.setOnClickAction {
                    search(binding)
                }
            }
            10 -> {
                fileBinding.titleBar.tvTitle
                    .setText(R.string.home_my_favorite)
                // An empty path marks the category's root, which has no search button; Back
                // applies the same rule.
                if (path.path.isEmpty()) {
                    //分类根目录
                    fileBinding.fab.visibility =
                        View.GONE
                } else {
                    fileBinding.fab.visibility =
                        View.VISIBLE
                }
                fileBinding.fab.setOnClickAction {
                    searchFavorite(binding)
                }
            }
            11 -> {
                // tag分类
                fileBinding.titleBar.tvTitle.setText(R.string.file_action_tag)
                if (path.path.isEmpty()) {
                    //分类根目录
                    fileBinding.fab.visibility =
                        View.GONE
                } else {
                    fileBinding.fab.visibility =
                        View.VISIBLE
                }
                fileBinding.fab.setOnClickAction {
                    searchFavoriteTag(binding)
                }
            }
            4 -> {
                fileBinding.titleBar.tvTitle
                    .setText(R.string.home_doc)

                // The classify button is shown only with the classificationV2 flag, but its click
                // handler is set either way.
                if (FeatureFlags.functionCache.has("classificationV2")) {
                    fileBinding.titleBar.layoutClassify.visibility = View.VISIBLE
                }
                fileBinding.titleBar.layoutClassify.setOnClickAction(FileBrowserClickHandler(this, 3))
            }
            2 -> {
                fileBinding.titleBar.tvTitle
                    .setText(R.string.home_music)
                //音乐可以显示分类
                if (FeatureFlags.functionCache.has("classificationV2")) {
                    fileBinding.titleBar.layoutClassify.visibility = View.VISIBLE
                }
                fileBinding.titleBar.layoutClassify.setOnClickAction(FileBrowserClickHandler(this, 2))
            }
            else -> {
                // 普通列表
                fileBinding.titleBar.tvTitle.text = path.name
                fileBinding.titleBar.layoutEdit
                    .visibility = View.VISIBLE
                fileBinding.fab.visibility =
                    View.VISIBLE
                fileBinding.rv.addOnScrollListener(
                    ScrollHintController(binding.fab)
                )
                fileBinding.fab.setOnClickAction {
                    search(binding)
                }
                //特殊处理EFS文件提示
                if (path.path.contains(".efs")) {
                    fileBinding.titleBar.layoutClassify.visibility = View.VISIBLE
                    fileBinding.titleBar.layoutClassify.setOnClickAction(FileBrowserClickHandler(this, 10))
                } else {
                    fileBinding.titleBar.layoutClassify.visibility = View.GONE
                }
            }
        }
    }

    /** An action of the sheet ended (resetSelection): select mode ends as Back ends it, no row ticked, the sheet closed. */
    override fun exitSelectMode() {
        // toggleMode is checked first, so the adapter call runs only while select mode is on.
        val adapter = binding.rv.bindingAdapter
        if (adapter.toggleMode) adapter.H()
        adapter.q(false)
    }

    /**
     * Back is handled in this order: first leave select mode, then pop one folder record, then
     * defer to the base class.
     */
    override fun onBackPressedSupport(): Boolean {
        val adapter = binding.rv.bindingAdapter
        val toggleMode = adapter.toggleMode
        println("xxx onBackPressedSupport toggleMode:$toggleMode")
        // In select mode, Back only leaves select mode and stays in the same folder.
        if (toggleMode) {
            adapter.H()
            adapter.q(false)
            return true
        }
        val history = pathHistory
        if (history.hasRecords()) {
            println("xxx Upper")
            val record = history.popRecord()
            if (record != null) {
                path = record.path
                // The saved rows come back straight from the record, with no load, which is why
                // the page is shown as content directly.
                binding.rv.models = record.files
                val layoutManager = binding.rv.layoutManager
                // GridLayoutManager extends LinearLayoutManager, so the scroll position is
                // restored in both layouts.
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(record.listPosition, record.listOffset)
                }
                binding.page.showContent()
                if (fileType == 0 || fileType == 13) {
                    binding.titleBar.tvTitle.text = path.name
                }
                val folders = binding.pathBar.folderSelector.folder.toMutableList()
                // Drops the crumb that gotoSub appended for the folder just left.
                folders.removeAt(folders.lastIndex)
                binding.pathBar.folderSelector.folder = folders.toTypedArray()
                binding.pathBar.scrollView.post {
                    binding.pathBar.scrollView.fullScroll(View.FOCUS_RIGHT)
                }
                // Only the favourites (10) and tag (11) types change the search button by depth;
                // it is hidden at their empty-path root, as in updateHeader.
                if (fileType != 10 && fileType != 11) {
                    return true
                }
                if (path.path.isEmpty()) {
                    binding.fab.visibility = View.GONE
                    return true
                }
                binding.fab.visibility = View.VISIBLE
                return true
            }
        }
        // Reached when there is no history or the pop returned nothing.
        return super.onBackPressedSupport()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileDeleteEvent) {
        // 收到文件删除的事件
        val deleteFile = event.file
        // An event with an empty path reloads the whole folder instead of removing a single row.
        if (deleteFile.path.isEmpty()) {
            reload()
            return
        }
        // The row is found by FileModel equality; a file that is not in the list changes nothing,
        // and the list that becomes empty shows the empty state.
        val position =
            binding.rv.models?.indexOf(deleteFile)
        if (position != null) {
            if (position != -1) {
                binding.rv.mutable
                    .removeAt(position)
                binding.rv.bindingAdapter
                    .d(position)
                if (binding.rv.models?.isEmpty() == true) {
                    binding.page.showEmpty()
                }
            }
        }
    }

    /**
     * Starts loading, then fixes the layout if gridType changed without a switch, e.g. when the
     * filter dialog stored a new view mode.
     */
    override fun reload() {
        binding.page.showLoading()
        binding.page.A()
        if (gridType && (binding.rv.layoutManager !is GridLayoutManager)) {
            showGridLayout()
        } else if (!gridType && (binding.rv.layoutManager is GridLayoutManager)) {
            showListLayout()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateDirEvent) {
        // 收到文件夹创建的事件
        if (!event.select) {
            // 新建的文件夹位于当前目录下时，加入列表并进入
            val dir = event.dir
            val filePath = dir.path
            // The new folder belongs here only when its parent directory is the current directory
            // path.
            if (File(filePath).parentFile?.path == File(path.path).path) {
                with(binding) {
                    // The new row is added before entering the folder, so the history record
                    // gotoSub saves already includes it.
                    rv.bindingAdapter.addModels(listOf(dir))
                    gotoSub(dir)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        //刷新列表模式
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HideEvent) {
        popTo(
            MainFragment::class.java, false
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EfsInvalidEvent) {
        // 如果是首页，回首页。其他进目录情况回目录
        println("xxx filelist EfsInvalidEvent")
        // The existence of an AllFuncFragment in the stack decides which screen to return to.
        if (delegate.findFragment(
                AllFuncFragment::class.java
            ) != null
        ) {
            popTo(
                AllFuncFragment::class.java, false
            )
        } else {
            popTo(
                MainFragment::class.java, false
            )
        }
    }

    /**
     * Compares the stored preferences with the fragment's fields: a changed sort type triggers the
     * page call, and a changed view mode switches the layout.
     */
    override fun onPreferencesChanged() {
        // 刷新
        val gridType = MMKV.defaultMMKV().decodeBool("grid_type", false)
        if (MMKV.defaultMMKV()
                .decodeInt("sort_file_type", 1) != sortFileType) {
            binding.page.h()
        }
        if (gridType != this@FileListFragment.gridType) {
            // 切换列表/网格展示
            this@FileListFragment.gridType = gridType
            if (gridType) {
                showGridLayout()
            } else {
                showListLayout()
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="拖动多选">
    private fun setupDragSelect(showSelected: Boolean) {
        // Drag selection applies only to the grid.
        if (!gridType) return

        // 重建
        if (touchSelector != null) {
            binding.rv.removeOnItemTouchListener(touchSelector!!)
            touchSelector?.cancelDrag()
        }

        // 重建
        touchSelector = DragSelectHelper(
            binding.rv, showSelected,
            { startPosition: Int, dragSelectActive: Boolean ->
                val adapter = binding.rv.bindingAdapter
                if (dragSelectActive) {
                    if (!adapter.toggleMode) {
                        adapter.H()
                    }
                    adapter.setChecked(startPosition, true)
                }
            },
            { startPosition: Int, endPosition: Int, isSelected: Boolean ->
                for (i in startPosition..endPosition) {
                    binding.rv.bindingAdapter.setChecked(i, isSelected)
                }
            },
            { position: Int -> binding.rv.bindingAdapter.setChecked(position, true) })
        binding.rv.addOnItemTouchListener(touchSelector!!)
    }
    // </editor-fold>

    private var dialog: com.kongzue.dialogx.interfaces.BaseDialog? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ExternalDiskLostEvent) {
        if (dialog?.isShow == true) {
            return
        }
        // The confirm action pops back to MainFragment, passing true where the other handlers pass
        // false.
        dialog = showConfirmDialog(R.string.external_disk_lost) {
            popTo(
                MainFragment::class.java, true
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClassificationRefreshEvent) {
        // Maps this list's type to the event type it follows: music (2) reloads on 4, documents
        // (4) on 8, and any other type on 0.
        if (event.type == (if (fileType == 2) 4 else if (fileType == 4) 8 else 0)) {
            reload()
        }
    }
    // 排序对话框（FileFilterDialog）确定时读取的选择
    val sortType get() = sortFileType
    val gridMode get() = gridType

    /**
     * The folder's entries: a phone folder (my downloads, type 12) is read from the disk, my favourites
     * (type 10) with the favourites call (PageQueryAction 1), the music and documents categories (types 2
     * and 4) with the condition list (FileConditionRequestBuilder), a device folder with one get_list call by
     * the list's page rule (PageQueryAction 0).
     */
    private suspend fun queryFiles(folder: FileModel): List<FileModel> = coroutineScope {
        // Assigns path as a side effect, so the folder being read becomes the current folder.
        path = folder
        if (folder.isLocal || folder.file_type == 12) {
            // listFiles gives null for a path it cannot list, and orEmpty turns that into an empty
            // page; lastModified is in milliseconds and is cut to whole seconds, e.g. 5500 becomes
            // 5.
            File(folder.path).listFiles().orEmpty().map {
                FileModel(it.name, it.path, it.length(), it.lastModified() / 1000, is_dir = if (it.isDirectory) 1 else 0,
                    file_type = FileTypes.getMediaType(it.name), isLocal = true)
            }
        } else if (folder.file_type == 10) {
            // The favourites list comes from the API, with the page passed along to the query
            // action.
            ApiCallCoroutine.getFavoriteFiles(this, PageQueryAction(this@FileListFragment, binding.page, 1)).file_list
        } else if (folder.file_type == 2 || folder.file_type == 4) {
            // The music and documents categories: the device's files of that kind (the condition type
            // numbers the search's: 4 audio, 3 documents), through the proxy where classificationV2 is on
            val request = FileConditionRequestBuilder(this@FileListFragment, if (folder.file_type == 2) 4 else 3, binding.page,
                if (FeatureFlags.functionCache.has("classificationV2")) 0 else 1)
            (if (request.id == 0) ApiCallCoroutine.queryFilePageProxy(this, request) else ApiCallCoroutine.getConditionList(this, request)).file_list
        } else {
            // Any other folder is read from the device with a single list call.
            ApiCallCoroutine.getFileList(this, PageQueryAction(this@FileListFragment, binding.page, 0)).file_list
        }
    }

    /** Shows a loaded page; loadFiles reads the folder whole, so no page follows it. */
    private fun showPage(page: FilePageResult) {
        binding.page.addData(page.file_list, hasMore = { false })
    }

    /** The title bar's view switch: grid and list in turn, kept under grid_type as the filter dialog keeps it. */
    private fun togglePreference() {
        // Storing the flag keeps the saved preference equal to the field, so onPreferencesChanged
        // then finds no view change to apply.
        gridType = !gridType
        MMKV.defaultMMKV().encode("grid_type", gridType)
        if (gridType) showGridLayout() else showListLayout()
    }

    /** Select all, or nothing when all rows are checked; onChecked then updates the title. */
    private fun selectAll(fileBinding: FragmentFileBinding) {
        // Enters select mode if it is off, then checks every row, or unchecks every row when all
        // of them are already checked.
        val adapter = fileBinding.rv.bindingAdapter
        if (!adapter.toggleMode) adapter.H()
        adapter.checkedAll(!adapter.isCheckedAll)
    }

    /** Deletes the checked rows (the delete dialog; FileDeleteEvent removes each row). */
    private fun delete() {
        showDeleteDialog(getSelectedFiles(), null)
    }

    /** Plays the folder's music rows in list order, or from a random one. */
    private fun shuffle(context: Context?, random: Boolean, folder: String) {
        // Keeps only non-directory rows of type 2 under the folder's path; with no context or no
        // such rows, nothing plays. The play-all button passes false, so it starts at the first
        // match.
        val music = binding.rv.models.orEmpty().filterIsInstance<FileModel>()
            .filter { it.is_dir != 1 && it.file_type == 2 && it.path.startsWith(folder) }
        if (context == null || music.isEmpty()) return
        openMusicPlayer(if (random) music.random() else music[0], music)
    }

    /** The view-type and sort dialog; its OK (ActionClickListener 10) stores the choice and reloads. */
    private fun filter(fileBinding: FragmentFileBinding) {
        // The dialog is given the dialog mask color from this fragment's context.
        CustomDialog.show(FileFilterDialog(false, this, false))
            .setMaskColor(fileBinding.root.context.getColor(R.color.dialog_mask))
    }

    /** Search in this folder (the favourites and tag folders search theirs the same way). */
    private fun search(fileBinding: FragmentFileBinding) {
        // Search is ignored while select mode is on, so taps on the button do not leave a
        // half-made selection.
        if (fileBinding.rv.bindingAdapter.toggleMode) return
        hostActivity.start(SearchFragment.createFileFragment(path, fileType, 4))
    }

    private fun searchFavorite(fileBinding: FragmentFileBinding) = search(fileBinding)

    private fun searchFavoriteTag(fileBinding: FragmentFileBinding) = search(fileBinding)
}

/** A folder's key in the music play-all call: its path. */
private val FileModel.id get() = path

/** My downloads: moves the checked downloads (or all) to the phone's public Download folder. */
private fun FileViewModel.moveDownloadFiles(fragment: FileListFragment) {
    // Moves the checked rows, or every FileModel row in the list when none are checked.
    val files = fragment.getSelectedFiles().ifEmpty { fragment.binding.rv.models.orEmpty().filterIsInstance<FileModel>() }
    val target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    target.mkdirs()
    // A file counts only if no file with its name is already in Download and renameTo succeeds;
    // e.g. with 3 files and one name already taken, at most 2 move.
    val moved = files.count { val dest = File(target, it.name); !dest.exists() && File(it.path).renameTo(dest) }
    // The list reloads only when something moved, but the toast shows the count even when it is 0.
    if (moved > 0) fragment.reload()
    LogHelper.showToast(fragment.getString(R.string.file_moved_to_download, moved))
}

// The file list's own title actions (ll_file_bar in fragment_file, over the bar's end), under the
// names its header code reads them from the bar.
private fun TitleBarBinding.fileBarView(id: Int): View = (root.parent as View).findViewById(id)
/**
 * Each access searches the view tree again from the title bar's parent, since none of these views
 * is cached.
 */
private val TitleBarBinding.ivPreference get() = fileBarView(R.id.iv_preference)
private val TitleBarBinding.layoutEdit get() = fileBarView(R.id.ll_edit)
private val TitleBarBinding.layoutDelete get() = fileBarView(R.id.ll_delete)
private val TitleBarBinding.ivDownload get() = fileBarView(R.id.iv_download)
private val TitleBarBinding.layoutDownload get() = fileBarView(R.id.ll_download)
private val TitleBarBinding.layoutClassify get() = fileBarView(R.id.ll_classify)
