/*
 * Shows photo files as a list grouped under date headers, or as folder rows, and also serves as a
 * picker when an album id is passed in. initView reads the arguments and the cached grouping, then
 * sets up the title bar, the gesture listeners, the tab listener and the event subscription.
 * initData wires the refresh layout, whose refresh callback hands page loading to
 * GalleryActionDispatcher. Loaded files are kept by day in dateGroups, and groupByDate and
 * formatDate turn them into day, month or year sections with their header text. Selection lives in
 * the list adapter: setSelectMode, updateSelectCount and the drag helper keep the title bar and
 * the refresh flags in step with it, and file events either patch a loaded row or reload the page.
 */
package app.album.ui

import ui.Helpers


import com.drake.brv.utils.bindingAdapter

import app.ui.StatusBarUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.backup.TransferFlowCoroutine
import com.dalmerix.cloud.databinding.FragmentAlbumFileBinding
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.FileActionsFragment
import app.filebrowser.SpaceSelectFragment
import app.gesture.ZoomGestureListener
import app.mime.getFileName
import app.mime.setOnClickAction
import app.player.PlayerTouchListener
import app.serializer.FileDeleteEvent
import app.serializer.FileRenameEvent
import app.serializer.GalleyFavoriteEvent
import app.serializer.RefreshEvent2
import app.serializer.SearchRefreshEvent
import app.widget.DragSelectHelper
import app.widget.ScrollAlphaListener
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.tencent.mmkv.MMKV
import no.nordicsemi.android.ble.p
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.time.LocalDate
import java.time.Year
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.getModels

/**
 * The view binding exists only between onCreateView and onDestroyView, so every member that reads
 * binding must run inside that window.
 */
class AlbumFileFragment : FileActionsFragment() {

    /**
     * removeDecorations removes these in pairs: decoration with headerDecoration, and
     * secondDecoration with secondHeaderDecoration. Whenever one of a pair is set, its partner
     * must be set too, or the !! there throws.
     */
    var decoration: SpaceItemDecoration? = null
    var headerDecoration: SpaceItemDecoration? = null
    var secondDecoration: SpaceItemDecoration? = null
    var secondHeaderDecoration: SpaceItemDecoration? = null

    /**
     * Replaced on each setupDragSelect call; onDestroyView cancels it and sets it to null.
     */
    var dragSelectHelper: DragSelectHelper? = null

    private var isLoading = false

    /**
     * Backing field shared by bottomDialog and menuDialog.
     */
    private var dialog: CustomDialog? = null

    /** The selection flow's names (TransferFlowCoroutine 1): the album being filled (-1 none), the row mode (4 folders), the folder menu. */
    val selectedIndex get() = albumId
    val displayMode get() = aggregateType
    var bottomDialog: CustomDialog?
        get() = dialog
        set(value) { dialog = value }

    private var isFirstLoad = false

    /**
     * Stays null until initView builds it.
     */
    var scaleDetector: ScaleGestureDetector?=null

    var isPicking = false

    /**
     * scrollToFile clears this after scrolling to the file.
     */
    var currentFile: AlbumFileModel? = null

    private var _binding: FragmentAlbumFileBinding? = null
    /**
     * Throws NullPointerException before onCreateView assigns _binding and after onDestroyView
     * clears it.
     */
    val binding get() = _binding!!

    var tagName: String? = null
    /**
     * -1 when the arguments carry no tag id.
     */
    @JvmField var tagId = -1
    var favoriteOnly = false
    /**
     * -1 means the full gallery. Any other value puts the screen into album picking: the two
     * refresh-layout flags are turned off, a bottom margin is added, and btnAdd is enabled only
     * while rows are checked.
     */
    @JvmField var albumId = -1
    /**
     * Stays 1 unless initView loads the cached value, which it does only in the full gallery.
     * formatDate and groupByDate branch on 1 and 2, and formatDate also on 3.
     */
    var aggregateType = 1
    /** The list setup's name for [aggregateType] (1 day, 2 month, 3 year, 4 folder rows). */
    val viewMode get() = aggregateType

    /**
     * Read once, when the fragment object is built. A non-zero value makes updateHeader show the
     * highlighted filter icon.
     */
    @JvmField var showType = run {
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("gallery_show_type", 0) // 直接读取缓存作为初始值
    }

    /**
     * Defaults to 1 when nothing is cached under this key.
     */
    @JvmField var sortType = run {
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("gallery_sort_type", 1) // 直接读取缓存作为初始值
    }

    var autoRefresh = true

    /**
     * Keyed by the day string of each loaded file. keepDateGroups replaces this map on a first
     * page and merges into it on later pages.
     */
    private var dateGroups: Map<String, List<AlbumFileModel>> = emptyMap()   // 按日期分组
    var galleyDirs = emptyList<GalleyDirModel>()

    /**
     * Key lengths are assumed: type 2 keeps the first 7 characters (yyyy-MM) and any type other
     * than 1 or 2 keeps the first 4 (yyyy). A shorter key throws StringIndexOutOfBoundsException.
     * For example, with type 2, days yyyy-MM-01 (3 files) and yyyy-MM-02 (2 files) become a single
     * yyyy-MM entry of 5 files. mutableMapOf and mapValues both keep insertion order, so groups
     * follow the order in which their keys first appear.
     */
    fun groupByDate(files: Map<String, List<AlbumFileModel>>, type: Int): Map<String, List<AlbumFileModel>> {
        val groups = mutableMapOf<String, MutableList<List<AlbumFileModel>>>()

        for ((date, list) in files) {
            val key = when (type) {
                1 -> date                       // 年月日
                2 -> date.substring(0, 7)       // 年月
                else -> date.substring(0, 4)    // 年
            }
            // Only the list references are stored here; flatten at the end copies them into one
            // new list per group, in the order the days came.
            groups.getOrPut(key) { mutableListOf() }.add(list) // 直接添加 List 引用
        }

        // 合并每组的列表
        return groups.mapValues { it.value.flatten() }
    }

    /**
     * Static wrapper so a caller holding only a fragment reference can format a header date.
     */
    companion object {
        /** The static form of [formatDate] that the tab listener calls. */
        @JvmStatic
        fun formatDate(fragment: AlbumFileFragment, dateStr: String): String = fragment.formatDate(dateStr)
    }

    /**
     * Branches on the fragment's current aggregateType, not on anything in dateStr, so dateStr
     * must match the mode. Mode 1 expects yyyy-MM-dd, mode 2 yyyy-MM and mode 3 yyyy; a mismatch
     * throws DateTimeParseException. Any other mode returns the string unchanged.
     */
    fun formatDate(dateStr: String): String {
        val locale = Locale.getDefault()
        return when (aggregateType) {

            1 -> {
                val date = LocalDate.parse(dateStr)
                // Uses the device's current date. A date equal to it gets the "today" string, and
                // one day earlier gets the "yesterday" string.
                val now = LocalDate.now()

                when (date) {
                    now -> getString(R.string.date_today)  // 今天
                    now.minusDays(1) -> getString(R.string.date_yesterday)  // 昨天
                    else -> {
                        // 定义日期格式化器：根据不同语言显示不同格式
                        val dateFormatter = DateTimeFormatter.ofPattern(getString(R.string.album_date_day), locale)

                        // 定义星期格式化器
                        val dayOfWeekFormatter = DateTimeFormatter.ofPattern("EEEE", locale)

                        // 格式化日期和星期
                        val dateString = date.format(dateFormatter)
                        val dayOfWeekString = date.format(dayOfWeekFormatter)

                        // 组合结果
                        "$dateString $dayOfWeekString"
                    }
                }
            }

            2 -> {
                val month = YearMonth.parse(dateStr)
                val pattern = getString(R.string.album_date_month)
                val formatter = DateTimeFormatter.ofPattern(pattern, locale)
                month.format(formatter)
            }

            3 -> {
                val year = Year.parse(dateStr)
                val pattern = getString(R.string.album_date_year)
                val formatter = DateTimeFormatter.ofPattern(pattern, locale)
                year.format(formatter)
            }

            else -> dateStr
        }
    }

    private var scaleFactor = 1.0f
    private val scaleThreshold = 0.12f // 触发阈值

    /**
     * Casts every checked model to AlbumFileModel, so only file rows may be checked when this
     * runs. Checked folder rows are read through selectedFileSet.
     */
    override fun getSelectedFiles(): List<FileModel> {
        return binding.rv.bindingAdapter.getCheckedModels<Any>().map {
            (it as AlbumFileModel).toFileModel()
        }
    }

    override fun initData() {

        // Only the album picker gets this setup. The refresh layout's two flags are cleared here,
        // and the layout gets a bottom margin.
        if (albumId != -1) {
            binding.page.apply {
                j1 = false
                B = false

                val layoutParams =
                    binding.page.layoutParams as ConstraintLayout.LayoutParams

                // 1. 设置底部间距
                layoutParams.bottomMargin =
                    (6.0f * requireContext().resources.displayMetrics.density + 0.5f).toInt()

                // 2. 重新设置布局参数
                binding.page.layoutParams = layoutParams
            }
        }

        // The StateLayout's onEmpty (as AlbumFragment's): the empty gallery's upload and add buttons
        binding.page.Y0?.b = { throwable ->
            AlbumListSetup2(this@AlbumFileFragment, 0).invoke(this, throwable)
            app.album.ui.resolveGalleryRequestError(
                binding.page,
                throwable,
                logTag = "GalleryFragment"
            )
        }

        // 设置刷新监听
        binding.page.onRefresh {
            // Page loading is delegated to GalleryActionDispatcher with code 3, with the refresh
            // layout as its receiver.
            GalleryActionDispatcher(this@AlbumFileFragment, 3).invoke(this)
        }.H()
    }

    /**
     * requireArguments throws IllegalStateException if no arguments were set. Missing keys fall
     * back to -1 for tagId and albumId, and to false for favorite.
     */
    override fun initView() {

        // 获取参数
        tagName = requireArguments().getString("tagName")
        tagId = requireArguments().getInt("tagId", -1)
        favoriteOnly = requireArguments().getBoolean("favorite")
        albumId = requireArguments().getInt("albumId", -1)
        binding.page.apply {

            // Only the full gallery gets the empty layout and the cached grouping; every other
            // mode keeps grouping by day.
            if (albumId == -1) {
                emptyLayout = R.layout.layout_galley_empty
                aggregateType = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("gallery_aggrType", 1)
            }

        }

        // Must run after the arguments are read, because its title branches depend on tagName,
        // favoriteOnly and albumId.
        updateHeader()

        binding.btnAdd.setOnClickAction {
            // A copy of the checked models is passed on, so later check changes don't alter the
            // list that was sent.
            val selectedList = getSelectedList()

            val owner = this@AlbumFileFragment.lifecycleScope
            GalleryActionDispatcher(this@AlbumFileFragment, 5).invoke(selectedList)
        }

        // 初始化手势检测器
        scaleDetector = ScaleGestureDetector(
            requireContext(),
            ZoomGestureListener(1, this)
        )
        // The listener is given segmentRoot, the tab bar that sits above the list.
        binding.rv.addOnScrollListener(ScrollAlphaListener(binding.segmentRoot))

        // 设置手势监听
        binding.rv.setOnTouchListener(PlayerTouchListener(5, this))
        binding.rgSegment.setOnCheckedChangeListener(
            GalleryTabListener(this, 2)
        )

        // true lets a long press start a drag selection.
        setupDragSelect(true)
        // A view made again (the pickers' close shows the album screen anew) loads its first page in initData, as the first
        // view does: its tab's check leaves the page to it (a regroup set in mid-load moved the page index, an empty page)
        autoRefresh = true
        // post queues the runnable, so it runs only after initView has returned and the views have
        // been attached.
        binding.rgSegment.post((p(6, this)))

        // EventBus throws when the same subscriber registers twice, so this check keeps a rebuilt
        // view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun showFolderPicker() {
        // Each gallery folder is turned into a FileModel from its name and path and stored on the
        // shared view model before the picker is pushed.
        mainViewModel.internalSpaces = galleyDirs.map { FileModel(it.name, it.path) }

        val bundle = Helpers.bundleWithInt(8, "opr")
        val fragment = SpaceSelectFragment()
        fragment.arguments = bundle
        navigator.push(fragment)
    }

    fun hasDateHeader(date: String): Boolean {
        val models = binding.rv.getModels()
        // Scans the whole list; returns false when the adapter has no models.
        return models?.any { it is TimeHeaderModel && it.date == date }?:false
    }

    fun removeDecorations() {

        if (decoration != null) {
            binding.rv.removeItemDecoration(decoration!!)
            binding.rv.removeItemDecoration(headerDecoration!!)
        }

        if (secondDecoration != null) {
            binding.rv.removeItemDecoration(secondDecoration!!)
            binding.rv.removeItemDecoration(secondHeaderDecoration!!)
        }
    }

    /**
     * Returns a new list with no date headers. It keeps the files whose label matches, plus every
     * model that is neither a header nor a file, such as folder rows. Returns null when there are
     * no models.
     */
    fun filterByLabel(label: String): ArrayList<Any?>? {
        return binding.rv.models
            ?.filterTo(ArrayList()) {
                when (it) {
                    is TimeHeaderModel -> false
                    is AlbumFileModel -> {
                        if (it.label == label) true else false
                    }

                    else -> true
                }
            }
    }

    private fun findTimeHeader(date: String): TimeHeaderModel? {
        return binding.rv.getModels()?.find {
            it is TimeHeaderModel && it.date == date
        } as TimeHeaderModel?
    }

    /** The files loaded, by day (what the tabs regroup without loading again). */
    val albumFiles get() = dateGroups

    /** Whether the page load found more pages (GalleryActionDispatcher 7). */
    var hasMore = false

    /** Keeps a loaded page's files by day: the first page replaces, later pages add. */
    fun keepDateGroups(groups: Map<String, List<AlbumFileModel>>, firstPage: Boolean) {
        // On later pages, days present in both maps keep their old files first and the new ones
        // after. Keys keep the old order, then the new days follow. For example, old {d1:[a]}
        // merged with new {d1:[b], d2:[c]} gives {d1:[a,b], d2:[c]}.
        dateGroups = if (firstPage) groups else (dateGroups.keys + groups.keys).associateWith { dateGroups[it].orEmpty() + groups[it].orEmpty() }
    }

    /** The checked files (the picker's confirm) and the checked folders of the folder tab. */
    val selectedFileList get() = getSelectedFiles()
    /**
     * Only the folder entries among the checked models.
     */
    val selectedFileSet get() = getSelectList().filterIsInstance<GalleyDirModel>()

    /** Leaves selection mode, unchecking every row. */
    fun clearSel() = binding.rv.bindingAdapter.toggle(false)

    /**
     * After the year view's tap switched to months: scrolls the list to that file and forgets it.
     */
    fun scrollToFile(file: AlbumFileModel) {
        // Matches by path rather than by object, so a file model from an earlier load still finds
        // its row. When the file isn't found, nothing scrolls, but currentFile is still cleared.
        val index = binding.rv.models?.indexOfFirst { it is AlbumFileModel && it.path == file.path } ?: -1
        if (index >= 0) binding.rv.scrollToPosition(index)
        currentFile = null
    }

    /** Runs [callback] with whether storage access is granted (the upload entries). */
    fun dispatch(callback: (Boolean) -> Any?) = checkStoragePermission(callback)
    fun D(callback: (Boolean) -> Any?) = checkStoragePermission(callback)
    /** The add popup's "device folder" entry: the folder picker, as the title bar's add button. */
    fun onMenuOptionSelected() = showFolderPicker()

    /** The selection handlers' names (SelectionChangeHandler). */
    fun getSelectList() = getSelectedList()
    val menuDialog get() = dialog
    fun getItemsByLabel(label: String) = filterByLabel(label)
    fun getHeaderByLabel(label: String) = findTimeHeader(label)
    fun onEditModeChanged(selectMode: Boolean) = setSelectMode(selectMode)
    /** The row a drag selection started from, -1 when no drag runs. */
    val anchorPosition get() = dragSelectHelper?.dragStart ?: -1

    /** Pull-to-refresh and load-more, off while rows are selected. */
    fun setInteractionEnabled(enabled: Boolean) {
        // Both flags always change together; initData and setSelectMode set the same pair.
        binding.page.j1 = enabled
        binding.page.B = enabled
    }

    private fun getSelectedList(): ArrayList<Any> {
        // Copies the checked models into a new list, so changes to the adapter's checks don't show
        // up in what callers hold.
        return ArrayList(binding.rv.bindingAdapter.getCheckedModels<Any>())
    }

    /**
     * The title branches are checked in order: tag, then favorites, then album picker, then full
     * gallery. setSelectMode(false) calls this again to rebuild the title bar after selection
     * ends.
     */
    private fun updateHeader() {

        StatusBarUtils.fitStatusBar(binding.root)

        // 根据tagName显示不同标题
        binding.titleBar.apply {
            if (tagName != null) {
                // 显示标签内容
                titleText.text = tagName
            } else if (favoriteOnly) {
                titleText.text = getString(R.string.file_action_favorite)
                // The favorites view hides the folder tab, leaving only the date tabs.
                binding.rgSegment.findViewById<View>(R.id.rbFolder).isGone = true
                binding.segmentRoot.isVisible = true
                ivRight.isVisible = true
                if (showType != 0) ivRight.setImageResource(R.drawable.ic_sort_highlight)
                else ivRight.setImageResource(R.drawable.ic_menu_filter)
                ivRight.setOnClickAction {
                    showBottomDialog()
                }
            } else if (albumId != -1) {
                titleText.text = getString(R.string.home_album_select_gallery)
            } else {
                // 显示所有内容
                binding.segmentRoot.isVisible = true
                titleText.text = getString(R.string.home_galley_tab)
                ivRight.isVisible = true
                if (showType != 0) ivRight.setImageResource(R.drawable.ic_sort_highlight)
                else ivRight.setImageResource(R.drawable.ic_menu_filter)
                ivRight.setOnClickAction {
                    showBottomDialog()
                }
                // Only the full gallery shows the add action, and it opens the folder picker.
                rightAction.isVisible = true
                ivTask.setImageResource(R.drawable.ic_menu_add)
                ivTask.setOnClickAction {
                    showFolderPicker()
                }
            }

            // setOnClickListener replaces any earlier listener, so calling updateHeader again
            // doesn't stack back handlers.
            backButton.setOnClickListener {
                hostActivity.onBackPressed()
            }

            cancelText.setOnClickListener {
                // Leaves the list's select mode (its ticks cleared, as Back does); the toggle's end restores the title bar (SelectionChangeHandler 3)
                binding.rv.getBindingAdapter().apply { q(false); toggle(false) }
            }

            selectAllText.setOnClickListener {
                binding.rv.getBindingAdapter().apply {
                    // All photos ticked (date headers can't be) means checkedAll(false), anything else checkedAll(true), so a
                    // partial selection becomes a full one on the first tap.
                    if (isCheckedAll) {
                        q(false)
                    } else {
                        q(true)
                    }
                }
            }
        }
    }

    /**
     * Detaches and cancels the old helper first, so that two helpers never both receive touches.
     */
    fun setupDragSelect(longClick: Boolean) {

        // 解绑之前的帮助类
        dragSelectHelper?.let {
            binding.rv.removeOnItemTouchListener(it)
            // 取消当前拖拽（如果有）
            it.cancelDrag()
        }

        // 创建新的帮助类实例并绑定到RecyclerView
        dragSelectHelper = DragSelectHelper(
            recyclerView = binding.rv,
            longPressEnabled = longClick,
            selectionCallback = { position, checked ->
                val adapter = binding.rv.bindingAdapter
                // The row the drag turns enters select mode first (as the other pages' drag callbacks), then takes its check
                if (!adapter.toggleMode) adapter.toggle()
                val model = adapter.models?.getOrNull(position)
                if (model is AlbumFileModel || model is GalleyDirModel) adapter.setChecked(position, checked)
                // 检查是否全选状态
                updateSelectCount(
                    adapter.isCheckedAll
                )
            },
            // Select mode (title bar, action sheet) comes once, with the toggle above (SelectionChangeHandler 3)
            onDragStart = {},
            onDragEnd = {}
        )

        // Assigned just above, so it is not null here.
        binding.rv.addOnItemTouchListener(dragSelectHelper!!)
    }

    fun showBottomDialog() {
        // Built and shown each time; the dialog object is not stored in the dialog field.
        CustomDialog.build()
            .setCustomView(AlbumDialogBinder(this, 1))
            .setAutoUnsafePlacePadding(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .show()
    }

    /**
     * 设置选择模式
     * @param selectMode 是否进入选择模式
     */
    fun setSelectMode(selectMode: Boolean) {
        // Entering selection swaps the back button for Cancel, but only in the full gallery, and
        // turns off both refresh flags. The tag, favorites and album screens also get 60 dp of
        // bottom padding; at density 2.75 that is 60 × 2.75 + 0.5 = 165.5, which becomes 165 px.
        if (selectMode) {
            val binds = binding.titleBar
            if (albumId == -1) {
                binds.backButton.isGone = true
                binds.cancelText.isVisible = true
            }

            binding.page.apply {
                j1 = false
                B = false

                if ((!tagName.isNullOrEmpty() || favoriteOnly || albumId != -1)) {
                    binding.rv.setPadding(
                        0,
                        0,
                        0,
                        (60.0f * appContext.resources.displayMetrics.density + 0.5f).toInt()
                    )
                }
            }

            binds.selectAllText.isVisible = true
            binds.selectBar.isGone = true
            binds.titleText.text =
                getString(R.string.file_selected_title, binding.rv.getBindingAdapter().A.size.toString())
            // The tab bar is hidden here. Leaving selection brings it back through updateHeader,
            // but only in the favorites and full-gallery branches.
            binding.segmentRoot.isGone = true
        } else {
            binding.page.apply {
                j1 = true
                B = true
                // The bottom padding is cleared in every mode, whether or not entering selection
                // added it.
                binding.rv.setPadding(0, 0, 0, 0)
            }
            val binds = binding.titleBar
            binds.backButton.isVisible = true
            binds.cancelText.isGone = true
            binds.selectAllText.isGone = true
            binds.selectBar.isVisible = true
            updateHeader()
        }

        val owner = this.lifecycleScope
        // A new coroutine is launched on each mode change. It runs in the fragment's
        // lifecycleScope, so it is cancelled when the fragment is destroyed, not when its view is.
        owner.launch(block = TransferFlowCoroutine(selectMode, this, null, 1))
    }

    /**
     * 更新选择数量显示
     * @param isAllSelected 当前是否全选状态
     */
    fun updateSelectCount(isAllSelected: Boolean) {

        // Nothing is updated unless toggleMode is set on the adapter.
        if (binding.rv.bindingAdapter.toggleMode) {

            binding.titleBar.apply {

                titleText.text = getString(
                    R.string.file_selected_title,
                    binding.rv.getBindingAdapter().A.size.toString()
                )

                // 根据全选/全不选状态更新按钮文本
                if (isAllSelected) {
                    selectAllText.setText(R.string.file_select_nothing)
                } else {
                    selectAllText.text = getString(R.string.file_select_all)
                }

                if (albumId != -1) {
                    // The album picker's add button is enabled only while at least one position is
                    // checked.
                    binding.btnAdd.isEnabled = binding.rv.bindingAdapter.checkedPosition.size > 0
                }
            }


        }
    }

    override fun onBackPressed(): Boolean {

        // Back is consumed only in the full gallery while toggle mode is on; every other case goes
        // to the base class.
        return if (albumId == -1 && binding.rv.bindingAdapter.toggleMode) {
            binding.rv.getBindingAdapter().q(false)
            true
        } else super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_album_file, container, false)
        // Holds the id looked up last, so the exception below names the first child view that was
        // missing.
        var id = R.id.btn_add
        // 依次查找必需的子视图，缺失时跳出并抛出异常
        run {
            val btnAdd = ViewBindings.findChildViewById<AppCompatButton>(view, id) ?: return@run

            // The layout root must be a ConstraintLayout; any other root throws ClassCastException
            // here.
            val rootView = view as ConstraintLayout

            id = R.id.include_title_bar
            val include2 = ViewBindings.findChildViewById<View>(view, id) ?: return@run

            val titleBarBinding: TitleBarBinding = TitleBarBinding.bind(include2)
            id = R.id.indicator
            val indicator = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.page
            val rgSelect = ViewBindings.findChildViewById<PageRefreshLayout>(view, id) ?: return@run
            id = R.id.rbDay
            ViewBindings.findChildViewById<RadioButton>(view, id) ?: return@run
            id = R.id.rbFolder
            ViewBindings.findChildViewById<RadioButton>(view, id) ?: return@run
            id = R.id.rbMonth
            ViewBindings.findChildViewById<RadioButton>(view, id) ?: return@run
            id = R.id.rbYear
            ViewBindings.findChildViewById<RadioButton>(view, id) ?: return@run
            id = R.id.rgSegment
            val rgSegment = ViewBindings.findChildViewById<RadioGroup>(view, id) ?: return@run
            id = R.id.rv
            val rvRecycle = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.segmentRoot
            val segmentRoot = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run

            // The binding is created only after every required child has been found.
            _binding = FragmentAlbumFileBinding.bind(rootView)
            return rootView
        }
        // Reached only when a lookup failed and return@run left the block early.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dragSelectHelper?.cancelDrag()
        dragSelectHelper = null
        // Pairs with the registration in initView, so each new view registers again.
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileDeleteEvent) {
        // Reloads only when the deleted file's path is among the loaded rows.
        binding.rv.bindingAdapter.models?.filterIsInstance<AlbumFileModel>()
            ?.firstOrNull { it.path == event.file.path }
            ?: return
        reload()
    }

    override fun reload() {
        // Shows the loading state first, then starts the refresh that reloads the page.
        binding.page.showLoading()
        binding.page.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileRenameEvent) {
        val desPath = event.desPath
        val originalPath = event.originalPath
        // While the flag is set, one rename event is used only to clear it and leaves the list
        // alone.
        if (this.isMultiSelect) {
            this.isMultiSelect = false
            return
        }

        // A folder rename can change many file paths, so the whole page is reloaded.
        if (event.isDir) {
            reload()
            return
        }

        // A file that isn't loaded is ignored; a loaded one is renamed in place without a reload.
        val fileModel =
            binding.rv.bindingAdapter.models?.filterIsInstance<AlbumFileModel>()
                ?.firstOrNull { originalPath == it.path }
                ?: return

        if (originalPath == fileModel.path) {
            fileModel.apply {
                name = getFileName(desPath)
                path = desPath
                // Rebinds the row so the new name appears.
                notifyChange()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchRefreshEvent) {
        this.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GalleyFavoriteEvent) {
        // In the favorites view a change adds or removes rows, so the page is reloaded instead of
        // being patched.
        if (this.favoriteOnly) {
            reload()
            return
        }

        val models = binding.rv.bindingAdapter.models?.filterIsInstance<AlbumFileModel>()
        // Paths that aren't among the loaded rows are skipped; each matching row gets the new flag
        // and is rebound.
        event.paths.forEach { path ->
            models?.firstOrNull {
                it.path == path
            }?.apply {

                this.isFavorite = event.add

                notifyChange()
            }
        }
    }
}
