/*
 * Shows photos or videos, chosen by the "video" argument, either as a 4-column grid with drag
 * selection or as a linear list. initView wires the title-bar and path-bar controls and registers
 * with EventBus. initData then builds the layout that matches gridType and observes the main view
 * model's refresh LiveData. Delete, refresh and classification events arrive on the main thread
 * and call reload, which shows loading and rebuilds the layout when it no longer fits gridType.
 * Selection state lives in the RecyclerView's binding adapter, and updateSelectionMode and
 * updateSelectAllText mirror it in the title bar.
 */
package app.filebrowser

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files2.FileActionsFragment
import app.mime.FeatureFlags
import app.mime.ViewUtils
import com.drake.brv.utils.bindingAdapter
import app.backup.TransferFlowCoroutine
import app.widget.DragSelectHelper
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.binding.FragmentMediaBrowseBinding
import app.serializer.ClassificationRefreshEvent
import app.serializer.FileDeleteEvent
import app.serializer.RefreshEvent2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class MediaBrowseFragment : FileActionsFragment() {
    /**
     * Set in onCreateView; every later method reaches its views through it, so none of them may
     * run before onCreateView.
     */
    lateinit var binding: FragmentMediaBrowseBinding
    var isVideo = false // true for video, false for photo
    /**
     * Spacing decoration of the list layout. Both layout builders remove it before adding their
     * own decorations, because RecyclerView keeps every decoration added and the spacing would
     * otherwise stack.
     */
    var topDecoration: SpaceItemDecoration? = null
    /**
     * Grid spacing of type 2. It is always created just before gridHeaderDecoration, so a non-null
     * value here is what the remove steps take as proof that both exist.
     */
    var gridDecoration: SpaceItemDecoration? = null
    /**
     * Type 1 spacing added next to gridDecoration, and only in the grid layout.
     */
    var gridHeaderDecoration: SpaceItemDecoration? = null
    /**
     * Drag-selection touch listener, which exists only in the grid layout; setupListLayout and
     * onDestroyView cancel any drag and set it to null.
     */
    var gridScrollListener: DragSelectHelper? = null

    /** The condition list's type the page asks for: 1 pictures (the primary page), 2 videos. */
    val isPrimaryType get() = !isVideo

    /** Date headers are shown in the grid only (its setup registers the header rows). */
    val groupByDate get() = gridType


    /**
     * Reads the ticked models straight from the RecyclerView's binding adapter, so the result
     * always matches the adapter's current checks.
     */
    override fun getSelectedFiles(): List<FileModel> {
        return binding!!.rv.bindingAdapter.getCheckedModels()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the parent container; binding must be set here before initView and
        // initData touch any view.
        binding = FragmentMediaBrowseBinding.inflate(inflater, parent)
        return binding!!.getRoot()
    }

    override fun initView() {
        // Read first because the title, the search hint and the classification event filter all
        // depend on it. Bundle.getBoolean gives false when the key is absent, which means the
        // photo page.
        isVideo = requireArguments().getBoolean("video")

        StatusBarUtils.fitStatusBar(
            binding!!.content
        )


        binding!!.titleBar.titleText.setText(if (isVideo) R.string.home_video else R.string.home_picture)


        // Back first asks the host activity to return home, and finish is called only when
        // returnHomeOrFinish reports false.
        binding!!.titleBar.backButton.setOnClickListener { v: View? ->
            if (!requireActivityContext()
                    .returnHomeOrFinish()
            ) {
                requireActivityContext().finish()
            }
        }

        // Cancel leaves selection mode directly, the same way a Back press does while selecting.
        binding!!.titleBar.cancelButton.setOnClickListener { v: View? ->
            binding!!.rv.bindingAdapter.changeSelectionMode(false)
        }

        binding!!.titleBar.selectAllButton.setOnClickListener { v: View? ->
            val allSelected = binding!!.rv.bindingAdapter
                .getCheckableModels().size == binding!!.rv.bindingAdapter.checkedPositions.size
            if (allSelected) {
                binding!!.rv.bindingAdapter
                    .setChecked(-1, false, false)
            } else {
                binding!!.rv.bindingAdapter
                    .setChecked(-1, true, false)
            }
        }


        // The classification entry is shown only when the cached feature flags contain
        // "classificationV2", but its click action below is attached either way.
        if (FeatureFlags.functionCache.has("classificationV2")) {
            binding!!.titleBar.classificationLayout
                .setVisibility(View.VISIBLE)
        }
        ViewUtils.setOnClickAction(
            binding!!.titleBar.classificationLayout,
            TaskMenuActions(
                this@MediaBrowseFragment,
                2
            )
        )


        // Unlike classification, the timeline entry is always shown.
        binding!!.titleBar.timelineLayout
            .setVisibility(View.VISIBLE)
        ViewUtils.setOnClickAction(
            binding!!.titleBar.timelineLayout,
            TaskMenuActions(
                this@MediaBrowseFragment,
                3
            )
        )

        binding!!.titleBar.titleText.setText(if (isVideo) R.string.home_video else R.string.home_picture)

        ViewUtils.setOnClickAction(
            binding!!.pathBar.layoutPlay,
            TaskMenuActions(
                this@MediaBrowseFragment,
                4
            )
        )


        binding!!.pathBar.layoutSearch
            .setVisibility(View.VISIBLE)
        ViewUtils.setOnClickAction(
            binding!!.pathBar.layoutFilter,
            TaskMenuActions(
                this@MediaBrowseFragment,
                5
            )
        )

        // The hint follows the media type, as the title does.
        binding!!.pathBar.tvSearchHint
            .setText(if (isVideo) R.string.search_video_hint else R.string.search_photo_hint)

        ViewUtils.setOnClickAction(
            binding!!.pathBar.layoutSearch,
            TaskMenuActions(this@MediaBrowseFragment, 6)
        )

        // Guarded so that a repeated call doesn't register the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Builds the layout that matches gridType, then observes refreshLiveData with
     * viewLifecycleOwner, so the observer is removed when the view is destroyed.
     */
    override fun initData() {
        // 根据当前类型设置布局

        if (gridType) {
            setupGridLayout()
        } else {
            setupListLayout()
        }

        // 监听刷新请求
        getMainViewModel().refreshLiveData.observe(viewLifecycleOwner, app.login.ObserverDelegate(14, TaskMenuActions(this@MediaBrowseFragment, 1)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理 DragSelectHelper
        if (gridScrollListener != null) {
            gridScrollListener!!.cancelDrag()
        }
        gridScrollListener = null

        // Unregistering stops main-thread events from reaching handlers
        // that dereference binding.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileDeleteEvent) {
        // indexOf compares with equals, so the event's file must equal a model in the current
        // list. A null model list or a result of -1 leaves the page as it is.
        val index: Int? = binding!!.rv.models?.indexOf(event.file)
        if (null != index && index != -1) {
            reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClassificationRefreshEvent) {
        // A video page reacts only to type 1 and a photo page only to type 2; events of the other
        // type are ignored.
        val type = if (isVideo) 1 else 2
        if (event.type == type) {
            reload()
        }
    }

    /**
     * Always shows loading and calls pageRefresh.A(); the layout is then rebuilt only when the
     * current layout manager doesn't fit gridType.
     */
    override fun reload() {
        binding!!.pageRefresh.showLoading()
        binding!!.pageRefresh.A()
        if (gridType) {
            (binding!!.rv.layoutManager as? LinearLayoutManager)?.let {
                setupGridLayout()
            }

        }
        if (!gridType) {
            (binding!!.rv.layoutManager as? GridLayoutManager)?.let {
                setupListLayout()
            }
        }
    }


    override fun onRefresh() {
        // Hands the refresh to pageRefresh with action 0, then shows its loading state.
        binding!!.pageRefresh.onRefresh(TaskMenuActions(this, 0))
        binding!!.pageRefresh.showLoading()
    }

    /**
     * 设置网格布局
     */
    fun setupGridLayout() {
        // Clears the decorations of both layouts first, so switching or rebuilding never leaves
        // old spacing in place.
        if (topDecoration != null) {
            binding!!.rv.removeItemDecoration(topDecoration!!)
        }
        if (gridDecoration != null) {
            binding!!.rv.removeItemDecoration(gridDecoration!!)
            // The !! holds because gridHeaderDecoration is always assigned right after
            // gridDecoration in this method.
            binding!!.rv.removeItemDecoration(gridHeaderDecoration!!)
        }
        val layoutManager = GridLayoutManager(
            requireContext(),
            4
        ) // 4 columns for both photos and videos
        layoutManager.spanSizeLookup = SpaceSpanSizeLookup(this, 0)

        binding!!.rv.setLayoutManager(layoutManager)

        val recyclerView: RecyclerView = binding!!.rv

        gridDecoration = SpaceItemDecoration(recyclerView.context)
        gridDecoration!!.type = 2
        gridDecoration!!.setSpacing(2)
        recyclerView.addItemDecoration(gridDecoration!!)

        gridHeaderDecoration = SpaceItemDecoration(recyclerView.context)
        gridHeaderDecoration!!.type = 1
        gridHeaderDecoration!!.setSpacing(2)
        recyclerView.addItemDecoration(gridHeaderDecoration!!)


        // 使用统一的 setup 方法
        recyclerView.setupBindingAdapter(FileListCallbacks(this, 0))

        // The grid layout always gets a drag-select helper, built in grid mode.
        setupScrollListener(true)
    }

    fun setupScrollListener(gridType: Boolean) {
        // Detaches the old helper and cancels its drag before building the new one, so only one
        // touch listener handles drag selection on the RecyclerView.
        if (gridScrollListener != null) {
            binding!!.rv.removeOnItemTouchListener(gridScrollListener!!)
            gridScrollListener!!.cancelDrag()
        }
        gridScrollListener = DragSelectHelper(
            binding!!.rv,
            gridType,
            FileListCallbacks(this, 1),
            RefreshCallback(
                this,
                0
            ),
            RefreshCallback(
                this,
                1
            )
        )

        binding!!.rv.addOnItemTouchListener(gridScrollListener!!)
    }


    /**
     * 更新选中数标题和全选按钮文字
     */
    fun updateSelectAllText(allSelected: Boolean) {
        val adapter = binding!!.rv.bindingAdapter
        // Does nothing outside selection mode, so the normal page title is never overwritten with
        // a count.
        if (!adapter.selectionMode) return

        // E.g. 3 checked positions put the title string formatted with "3" in the title.
        val selectedCount = adapter.checkedPositions.size
        binding!!.titleBar.titleText.setText(
            getString(R.string.file_selected_title, selectedCount.toString())
        )
        // allSelected comes from the caller; when it is true, the button offers to select nothing.
        if (allSelected) {
            binding!!.titleBar.selectAllButton
                .setText(R.string.file_select_nothing)
        } else {
            binding!!.titleBar.selectAllButton
                .setText(R.string.file_select_all)
        }
    }

    /**
     * 设置列表布局
     */
    fun setupListLayout() {
        // The list layout has no drag selection, so the helper is detached, cancelled and dropped.
        if (gridScrollListener != null) {
            binding!!.rv.removeOnItemTouchListener(gridScrollListener!!)
            gridScrollListener!!.cancelDrag()
            gridScrollListener = null
        }
        if (gridDecoration != null) {
            binding!!.rv.removeItemDecoration(gridDecoration!!)
            binding!!.rv.removeItemDecoration(gridHeaderDecoration!!)
        }
        if (topDecoration != null) {
            binding!!.rv.removeItemDecoration(topDecoration!!)
        }
        val recyclerView: RecyclerView = binding!!.rv
        recyclerView.linear()

        topDecoration = SpaceItemDecoration(recyclerView.context)
        topDecoration!!.drawTopEdge = true
        topDecoration!!.drawBottomEdge = true
        topDecoration!!.setSpacing(16)
        recyclerView.addItemDecoration(topDecoration!!)

        // 使用统一的 setup 方法
        recyclerView.setupBindingAdapter(FileListCallbacks(this, 2))
    }

    /** An action of the sheet ended (resetSelection): select mode ends as Back ends it, nothing ticked. */
    override fun exitSelectMode() = binding!!.rv.bindingAdapter.run { changeSelectionMode(false); checkedAll(false) }

    /**
     * 重写 onBackPressed 处理多选模式下的返回键
     */
    override fun onBackPressed(): Boolean {
        // While selecting, Back only leaves selection mode and returns true to consume the press;
        // otherwise the parent class handles it.
        if (binding!!.rv.bindingAdapter.selectionMode) {
            binding!!.rv.bindingAdapter.changeSelectionMode(false)
            return true
        }
        return super.onBackPressed()
    }


    /**
     * 进入/退出多选模式时更新界面
     */
    fun updateSelectionMode(enterMode: Boolean) {
        if (enterMode) {
            // Entering swaps Back for Cancel and Select All, hides the selection bar and shows the
            // checked count as the title.
            binding!!.titleBar.backButton.setVisibility(View.GONE)
            binding!!.titleBar.cancelButton
                .setVisibility(View.VISIBLE)
            binding!!.titleBar.selectAllButton
                .setVisibility(View.VISIBLE)
            binding!!.titleBar.selectionBar
                .setVisibility(View.GONE)

            val selectedCount = binding!!.rv.bindingAdapter.checkedPositions.size
            binding!!.titleBar.titleText.setText(
                getString(R.string.file_selected_title, selectedCount.toString())
            )

            // pageRefresh's j1 and B are set to false while selecting and back to true when
            // leaving.
            binding!!.pageRefresh.j1 = false
            binding!!.pageRefresh.B = false

            // Converts 60dp to pixels with rounding, e.g. at density 2.75: 60 × 2.75 + 0.5 =
            // 165.5, truncated to 165.
            val bottomMargin =
                (60 * requireActivityContext().resources.displayMetrics.density + 0.5f).toInt()
            binding!!.rv.setPadding(0, 0, 0, bottomMargin)

            // The path-bar actions are dimmed to 0.6 while selecting and restored to 1 on exit.
            binding!!.pathBar.layoutPlay
                .setAlpha(0.6f)
            binding!!.pathBar.layoutFilter
                .setAlpha(0.6f)
        } else {
            // Leaving restores Back, the selection bar and the media-type title, and removes the
            // bottom padding.
            binding!!.titleBar.backButton
                .setVisibility(View.VISIBLE)
            binding!!.titleBar.cancelButton.setVisibility(View.GONE)
            binding!!.titleBar.selectAllButton
                .setVisibility(View.GONE)
            binding!!.titleBar.selectionBar
                .setVisibility(View.VISIBLE)

            binding!!.titleBar.titleText.setText(if (isVideo) R.string.home_video else R.string.home_picture)

            binding!!.pageRefresh.j1 = true
            binding!!.pageRefresh.B = true

            binding!!.rv.setPadding(0, 0, 0, 0)

            binding!!.pathBar.layoutPlay
                .setAlpha(1f)
            binding!!.pathBar.layoutFilter.setAlpha(1f)
        }
        // Launched on the fragment's lifecycleScope with the enterMode flag, so the work is
        // cancelled together with that lifecycle.
        lifecycleScope.launch(
            block = TransferFlowCoroutine(enterMode, this, null, 12))
    }

    // 根据时间组件查找时间头部
    fun findTimeHeaderByDate(date: String?): TimeHeaderModel? {
        val timeHeaderModel: TimeHeaderModel? = null

        // Returns the first TimeHeaderModel whose date equals the argument by ==, so a null date
        // matches a header with a null date. The result is null when there is no model list or no
        // match.
        if (binding!!.rv.models != null) {
            for (mModel in binding!!.rv.models!!) {
                if (mModel is TimeHeaderModel) {
                    if (mModel.date == date) return mModel
                }
            }
        }

        return timeHeaderModel
    }

    fun filterItemsByLabel(label: String?): ArrayList<Any?>? {
        val source: List<Any?>? =
            ((binding!!.rv)).models
        if (source != null) {
            // Drops every TimeHeaderModel, keeps the FileModels whose label equals label and keeps
            // any other kind of model. E.g. [header, photo A, photo B] with label A gives [photo
            // A]. The result is null when there is no model list.
            return source.filter { it -> !(it is TimeHeaderModel) }
                .filterTo(ArrayList()) { it -> if (it is FileModel) it.label == label else true }
        } else {
            return null
        }
    }

}
