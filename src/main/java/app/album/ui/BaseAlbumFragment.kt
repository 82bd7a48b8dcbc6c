/*
 * Shows an album's files in a grid under date headers that can be grouped by day, month or year,
 * and runs file selection, sorting and cover-URL lookups for the album pages built on it. initView
 * reads the saved sort and grouping settings from the MMKV store, wires the toolbar and segment
 * controls, builds the grid and registers with EventBus. onDestroyView undoes the registration and
 * drops the binding. A segment change regroups groupedFiles through groupByPeriod, rebuilds the
 * layout manager and decorations, and adds the new headers and files to the page. EventBus rename
 * and favorite events patch the matching models in place.
 */
package app.album.ui

import com.drake.brv.DividerOrientation

import app.log.LogHelper.Companion.bindOnDestroyFragment

import app.ui.StatusBarUtils

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.login.ActionDispatcher
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.FileActionsFragment
import app.gesture.ZoomGestureListener
import app.log.LogHelper
import app.mime.getFileName
import app.mime.setOnClickAction
import app.player.PlayerTouchListener
import app.refresh.RefreshAction
import app.serializer.FileRenameEvent
import app.serializer.GalleyFavoriteEvent
import app.widget.DragSelectHelper
import app.widget.ScrollAlphaListener
import com.drake.brv.PageRefreshLayout
import com.drake.brv.layoutmanager.HoverGridLayoutManager
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.databinding.FragmentAlbumDetailBinding
import com.tencent.mmkv.MMKV
import java.time.LocalDate
import java.time.Year
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.drake.net.internal.NetDeferred
import app.web.AlbumRequestCoroutine
import app.fade.RequestBuilder
import app.mime.setJsonBody
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.ThumbResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseAlbumFragment : FileActionsFragment() {

    var selectionEnabled = false

    /**
     * Created in initView, so it must not be read before initView runs.
     */
    lateinit var zoomDetector: ScaleGestureDetector
    var scaleEnabled = false

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! in this class assumes a
     * call between those two points.
     */
    var binding: FragmentAlbumDetailBinding? = null

    /** The name the page loads (AlbumLoadCoroutine) use for [binding]. */
    val viewBinding get() = binding

    /** Whether the server has more pages of this album (set by each page load). */
    var hasNext = false

    var isFirstLoad = false
    /**
     * Kept so onSegmentChecked can remove these decorations before setupRecyclerView adds new
     * ones; otherwise the spacing would stack up on each switch.
     */
    var topDivider: SpaceItemDecoration? = null
    var bottomDivider: SpaceItemDecoration? = null
    var dragSelectHelper: DragSelectHelper? = null

    /**
     * Opened in initView with the cache key from mainViewModel, so each key gets its own store; it
     * is lateinit and is not ready until then.
     */
    lateinit var remKv: MMKV

    /** The store of this device's album settings (remKv). */
    fun getKvStore() = remKv
    /**
     * Read from and written to the key "gallery_aggrType"; it also picks the grid's column count
     * in setupRecyclerView.
     */
    var aggrType = 1  // 1=日 2=月 3=年
    /**
     * Keyed by date and passed to groupByPeriod on each segment change; while it is still empty, a
     * switch adds no files.
     */
    var groupedFiles: Map<String, List<AlbumFileModel>> = emptyMap()
    @JvmField var sortType = 1

    /** The page loads' name for [aggrType]. */
    val groupType get() = aggrType

    var zoomScale = 1f
    val zoomStep = 0.12f  // 每次缩放精度

    companion object {
        /** The page loads' name for [groupByPeriod]. */
        @JvmStatic
        fun regroup(input: Map<String, List<AlbumFileModel>>, period: Int) = groupByPeriod(input, period)

        @JvmStatic
        fun groupByPeriod(
            input: Map<String, List<AlbumFileModel>>,
            period: Int
        ): Map<String, List<AlbumFileModel>> {
            // mutableMapOf keeps insertion order, so groups appear in the order their first source
            // date was met.
            val result = mutableMapOf<String, MutableList<AlbumFileModel>>()
            for ((date, files) in input) {
                // Dates such as "2024-05-03" give "2024-05-03" for period 1, "2024-05" for 2 and
                // "2024" for any other value. Several days that share a key are merged into one
                // list. A key shorter than 7 or 4 characters throws in substring.
                val key = when (period) {
                    1 -> date                          // 日：原样
                    2 -> date.substring(0, 7)          // 月：取前7位
                    else -> date.substring(0, 4)       // 年：取前4位
                }
                result.getOrPut(key) { mutableListOf() }.addAll(files)
            }
            return result
        }

        @JvmStatic
        fun formatDateLabel(fragment:BaseAlbumFragment,dateStr: String): String {
            val locale = Locale.getDefault()

            // Chooses the format from the fragment's current aggrType, not from the shape of
            // dateStr, so the caller must set aggrType before it formats keys. A string that does
            // not parse for that type throws.
            return when (fragment.aggrType) {
                3 -> {  // 年
                    val year = Year.parse(dateStr)
                    year.format(DateTimeFormatter.ofPattern( fragment.getString(R.string.album_date_year), locale))
                }
                2 -> {  // 月
                    val yearMonth = YearMonth.parse(dateStr)
                    yearMonth.format(DateTimeFormatter.ofPattern( fragment.getString(R.string.album_date_month), locale))
                }
                1 -> {  // 日
                    val date = LocalDate.parse(dateStr)
                    val today = LocalDate.now()
                    // Only day grouping gets the today and yesterday wording; other days get the
                    // resource pattern followed by the full weekday name, e.g. "<pattern result>
                    // Friday".
                    when (date) {
                        today -> fragment.getString(R.string.date_today)
                        today.minusDays(1) -> fragment.getString(R.string.date_yesterday)
                        else -> {
                            val datePart = date.format(DateTimeFormatter.ofPattern( fragment.getString(R.string.album_date_day), locale))
                            val weekDay = date.format(DateTimeFormatter.ofPattern("EEEE", locale))
                            "$datePart $weekDay"
                        }
                    }
                }
                else -> dateStr
            }
        }
    }

    /**
     * Outside toggle mode it does nothing. Otherwise the title shows the checked count, and the
     * all button offers to clear the selection when selectAll is true.
     */
    fun updateSelectionTitle(selectAll:Boolean){
        val ad = binding!!.rv.bindingAdapter
        if (!ad.toggleMode) {
            return
        }
        binding!!.tvTitle.text = getString(R.string.file_selected_title, ad.checkedPosition.size.toString())
        if(selectAll){
            binding!!.tvAll.setText(R.string.file_select_nothing)
        }else{
            binding!!.tvAll.setText(R.string.file_select_all)
        }
    }

    override fun getSelectedFiles(): List<FileModel> {
        // Every checked model must be an AlbumFileModel, because of the cast below.
        val selected = binding!!.rv.bindingAdapter.getCheckedModels<Any>()

        return selected.map { item -> (item as AlbumFileModel).toFileModel() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentAlbumDetailBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    /**
     * Subclasses override these; the defaults give an empty title and description and zero for
     * both paddings.
     */
    open fun getTitleText():String{
        return ""
    }
    open fun getDescriptionText():String{
        return ""
    }
    open fun getTopPadding(): Int = 0

    // The selection flow's names: the action menu's file type (getBottomPadding), the album or
    // person id (getTopPadding) and its name (getDescriptionText), shown by showActionDialog.
    fun progressTitle() = getBottomPadding()
    fun progressMessage() = getTopPadding()
    fun progressExtra() = getDescriptionText()
    fun showProgressDialog(fileType: Int, selectedImageMode: Int, tagName: String) =
        showActionDialog(fileType, selectedImageMode, tagName)

    open fun getBottomPadding(): Int = 0

    /**
     * Order matters: remKv must be open before sortType and aggrType are read, and aggrType must
     * be loaded before setupRecyclerView picks the column count.
     */
    override fun initView() {
        remKv = MMKV.mmkvWithID(mainViewModel.getCacheKey())
        sortType = remKv.decodeInt("gallery_sort_type", 1)

        binding!!.run {
            StatusBarUtils.fitStatusBar(toolbar)
            appBar.addOnOffsetChangedListener(AppBarOffsetListener(this@BaseAlbumFragment))

            btnBack.setOnClickAction(AlbumClickListener(this@BaseAlbumFragment, 5))
            tvCancel.setOnClickAction(AlbumClickListener(this@BaseAlbumFragment, 1))
            tvAll.setOnClickAction(AlbumClickListener(this@BaseAlbumFragment, 2))
            ivMore.setOnClickAction(AlbumClickListener(this@BaseAlbumFragment, 3))

            this@BaseAlbumFragment.onInitViews()

            zoomDetector = ScaleGestureDetector(requireContext(), ZoomGestureListener(2, this@BaseAlbumFragment))

            page.b0 = RefreshAction(29, this@BaseAlbumFragment)
            ivFilter.setOnClickAction(AlbumClickListener(this@BaseAlbumFragment, 0))

            rv.addOnScrollListener(ScrollAlphaListener(segmentRoot))

            rv.setOnTouchListener(PlayerTouchListener(6, this@BaseAlbumFragment))

            aggrType = remKv.decodeInt("gallery_aggrType", 1)
            setupRecyclerView()

            rgSegment.setOnCheckedChangeListener(this@BaseAlbumFragment::onSegmentChecked)
            // The listener is removed so that the programmatic check below does not run
            // onSegmentChecked, which would rebuild the list during setup.
            rgSegment.setOnCheckedChangeListener(null)
            val checkId = when (aggrType) {
                2 -> R.id.rbMonth
                3 -> R.id.rbYear
                else -> R.id.rbDay
            }
            rgSegment.check(checkId)
            // Bolds only the restored button, matching what onSegmentChecked does on a user
            // change.
            for (i in 0 until rgSegment.childCount) {
                val child = rgSegment.getChildAt(i) as RadioButton
                child.setTypeface(null, if (child.id == checkId) Typeface.BOLD else Typeface.NORMAL)
            }
            // Without animation the indicator jumps straight into place; this also writes the
            // loaded aggrType back to remKv.
            moveSegmentIndicator(checkId, animate = false)
            // Restored only after the initial check, so later user taps rebuild the grid.
            rgSegment.setOnCheckedChangeListener(this@BaseAlbumFragment::onSegmentChecked)

            setupDragSelect(true)

            onAfterInit()

        }

        // 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun onPreInit(){}

    open fun onInitViews(){}

    open fun onAfterInit(){}

    fun setupRecyclerView(){
        // 支持悬停吸顶 TimeHeader
        val spanCount = when (aggrType) {
            2 -> 7
            3 -> 9
            else -> 4
        }
        val layoutManager = HoverGridLayoutManager(requireContext(), spanCount)

        // 按条目类型决定所占列数
        layoutManager.spanSizeLookup = GridSpanSizeLookup(this, spanCount, 1)

        // Each call adds two new decorations and replaces the stored ones, so callers must first
        // remove topDivider and bottomDivider.
        binding!!.rv.layoutManager = layoutManager

        val rv = binding!!.rv
        val topDecoration = SpaceItemDecoration(rv.context)
        topDivider = topDecoration
        topDecoration.orientation = DividerOrientation.GRID
        topDecoration.setSpacing(2)
        rv.addItemDecoration(topDecoration)
        val bottomDecoration = SpaceItemDecoration(rv.context)
        bottomDivider = bottomDecoration
        bottomDecoration.orientation = DividerOrientation.VERTICAL
        bottomDecoration.setSpacing(2)
        rv.addItemDecoration(bottomDecoration)

        rv.setup(ActionHandler(this, 2)::invoke)
    }

    fun setupDragSelect(enabled: Boolean) {
        // The old helper is detached and its drag cancelled before a new one is made, so only one
        // drag listener is ever attached to rv.
        dragSelectHelper?.let{
            binding!!.rv.removeOnItemTouchListener(it)
            it.cancelDrag()
        }

        dragSelectHelper = DragSelectHelper(
            recyclerView = binding!!.rv,
            longPressEnabled = enabled,
            selectionCallback = ActionHandler(this,1),
            onDragStart = PageRefreshAction(this,0),
            onDragEnd = PageRefreshAction(this,1)
        )

        binding!!.rv.addOnItemTouchListener(dragSelectHelper!!)
    }

    /**
     * 获取当前某天的 FileModel 列表
     */
    fun getFilesForDate(dateStr: String): ArrayList<Any?>? {
        // 遍历 adapter 中所有 item，找到对应日期的 AlbumFileModel
        val file = binding!!.rv.models
        if(file!=null){
            val dayFiles = file.filter { item ->
                when (item) {
                    is TimeHeaderModel -> false
                    is AlbumFileModel -> item.label == dateStr
                    else -> true
                }
            }
            return ArrayList(dayFiles)
        }
        return null
    }

    /** The header label of a date key, for example "May 3" for 2024-05-03. */
    fun formatDateLabel(dateStr: String): String = Companion.formatDateLabel(this, dateStr)

    /**
     * Looks only at the models currently in the adapter; false when there are none.
     */
    fun containsDateHeader(dateStr: String): Boolean {
        return binding!!.rv.models?.any {
            it is TimeHeaderModel && it.date == dateStr
        } == true
    }

    fun moveSegmentIndicator(checkedId: Int, animate: Boolean) {
        // A width of 0 means the button has not been laid out yet. The work is then retried from a
        // layout-change listener and stops here, before aggrType is saved.
        val checkedView = binding!!.rgSegment.findViewById<View>(checkedId)!!
        val targetX = checkedView.left.toFloat()
        val targetWidth = checkedView.width

        if (targetWidth == 0) {
            checkedView.addOnLayoutChangeListener(LayoutChangeListener(this, checkedId, animate))
            return
        }

        // 指示条宽度与选中的 RadioButton 一致
        binding!!.indicator.layoutParams.width = targetWidth
        binding!!.indicator.requestLayout()

        // The animated path slides the indicator for 220 ms; either way its left edge ends at the
        // button's left and its width matches the button's width.
        if (animate) {
            binding!!.indicator.animate()
                .translationX(targetX)
                .setDuration(220)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        } else {
            binding!!.indicator.translationX = targetX
        }

        // Saving here keeps the stored grouping in step with each indicator move, including the
        // initial one in initView.
        remKv.encode("gallery_aggrType", aggrType)
    }

    fun onSegmentChecked(group: RadioGroup, checkedId: Int) {
        // --- 基础 UI 更新 ---
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i) as RadioButton
            child.setTypeface(null, if (child.id == checkedId) Typeface.BOLD else Typeface.NORMAL)
        }
        // Any id other than month or year falls back to day grouping.
        aggrType = when (checkedId) {
            R.id.rbMonth -> 2
            R.id.rbYear -> 3
            else -> 1
        }

        // 移动下划线
        moveSegmentIndicator(checkedId, animate = true)

        // 移除并重新设置分割线
        topDivider?.let { binding!!.rv.removeItemDecoration(it) }
        bottomDivider?.let { binding!!.rv.removeItemDecoration(it) }

        // 重建 LayoutManager
        setupRecyclerView()

        val newList = mutableListOf<Any>()
        // With aggrType 2, files under "2024-05-03" and "2024-05-20" merge under "2024-05". Each
        // file's label is then set to "2024-05", so getFilesForDate("2024-05") finds them.
        val groupedData = groupByPeriod(groupedFiles, aggrType)
        for ((date, files) in groupedData) {
            // A header is added only if no header with that key is already in the adapter; the
            // check is made against the list before newList is added.
            if (!containsDateHeader(date)) {
                newList.add(TimeHeaderModel(date, formatDateLabel(this, date), all = false))
            }
            for(file in files){
                file.label = date
            }
            newList.addAll(files)
        }

        binding!!.page.addData(newList, hasMore = AlbumClickListener(this, 4))
    }

    /** After a sheet's action (resetSelection): the page leaves select mode. */
    override fun exitSelectMode() = binding!!.rv.bindingAdapter.toggle(false)

    /**
     * In selection mode, back only leaves the mode and consumes the press.
     */
    override fun onBackPressed(): Boolean {
        val ad = binding!!.rv.bindingAdapter
        if (ad.toggleMode) {
            ad.toggle(false)
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        // Cleanup ends with binding = null, so the EventBus handlers, which dereference binding!!,
        // are unregistered first.
        super.onDestroyView()
        dragSelectHelper?.cancelDrag()
        dragSelectHelper = null
        // 注销 EventBus
        EventBus.getDefault().unregister(this)
        binding = null
    }

    override fun reload() {
        // Shows the loading state before refresh triggers the page's refresh action.
        binding!!.page.showLoading()
        binding!!.page.refresh()
    }

    // ==================== EventBus 订阅 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileRenameEvent) {
        // 个人目录文件重命名，更新本地相册记录文件名
        val originalFilePath:String = event.originalPath
        val desFilePath:String = event.desPath

        // Only AlbumFileModel items are searched, and only the first one whose path matches is
        // renamed. Its name is taken from the last part of the new path, and notifyChange updates
        // that item in place.
        val selected = binding!!.rv.bindingAdapter.models
        var filesModel:List<AlbumFileModel>? = null
        if(selected!=null){
            filesModel = selected.filter { it is AlbumFileModel }
                .map { it as AlbumFileModel }
        }
        val modelFound: AlbumFileModel? = filesModel?.find { it.path == originalFilePath }
        if(modelFound != null && originalFilePath == modelFound.path){
            modelFound.name = getFileName(desFilePath)
            modelFound.path = desFilePath
            modelFound.notifyChange()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GalleyFavoriteEvent) {
        // 更新相册中对应文件的收藏状态
        val selected = binding!!.rv.bindingAdapter.models
        var filesModel:List<AlbumFileModel>? = null
        if(selected!=null){
            filesModel = selected.filter { it is AlbumFileModel }
                .map { it as AlbumFileModel }
        }

        // Each path in the event sets the matching model's favorite flag to event.add; paths not
        // in the adapter are skipped.
        for(selectedPath in event.paths){
            val modelFound:AlbumFileModel? = filesModel?.find { it.path == selectedPath }
            if(modelFound!=null){
                modelFound.isFavorite = event.add
                modelFound.notifyChange()
            }
        }
    }

    abstract fun loadFiles()

    abstract fun refreshFiles()

    /**
     * Runs block through bindOnDestroyFragment; postPath and extra are not read here.
     */
    fun launchIO(postPath: String, extra: String?, block: suspend CoroutineScope.() -> Unit) {
        bindOnDestroyFragment() {
            block()
        }
    }

    /**
     * Resolves the download URLs of a cover file ([postPath], and [extra] when given) on the device
     * and hands them to [onLoaded] as (postPath URL, extra URL); a path the device does not know
     * gives "".
     */
    @JvmName("launchCoverUrls")
    fun launchIO(postPath: String, extra: String?, onLoaded: Function2<Any?, Any?, Any?>) {
        bindOnDestroyFragment() {
            // listOfNotNull drops a null extra, so only known paths are sent in the request body.
            val paths = listOfNotNull(postPath, extra)
            // The request runs on Dispatchers.IO and is awaited here. Its result must be a
            // ThumbResult, because of the cast.
            val thumbs = NetDeferred(async(Dispatchers.IO, block = AlbumRequestCoroutine({ b: RequestBuilder ->
                b.addParam("accessToken", mainViewModel.loginToken)
                b.urlBuilder.addQueryParameter("deviceId", mainViewModel.device?.deviceId)
                b.setJsonBody("paths" to paths, "kid" to mainViewModel.deviceToken)
            }, null, 21))).await() as ThumbResult
            // The same address the album cover sync uses: the tunnel's loopback port while it runs.
            val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
            val urlOf = { path: String? -> thumbs.pathMap[path]?.let { base + it } ?: "" }
            onLoaded(urlOf(postPath), urlOf(extra))
        }
    }

    /** The person page's name for the cover [launchIO] (a new cover chosen for the person). */
    fun updateCover(postPath: String, cover: String?, onLoaded: Function2<Any?, Any?, Any?>) =
        launchIO(postPath, cover, onLoaded)

    /** The face page's name for the cover [launchIO]. */
    fun showFaceCover(postPath: String, cover: String?, onLoaded: Function2<Any?, Any?, Any?>) =
        launchIO(postPath, cover, onLoaded)

    fun showSortMenu(anchorView: RecyclerView) {
        // IntRef is a mutable holder; the same instance goes to ActionDispatcher and to setChecked
        // below.
        val oldSortType = Ref.IntRef()
        // Maps sortType to the index of the item to check: 1 or 2 give 0, 5 or 6 give 1, and
        // anything else gives 2.
        oldSortType.element = when(sortType){
            1,2->0
            5,6->1
            else->2
        }
        val menuItems = arrayListOf(
            NameArrowCheckModel(title = getString(R.string.album_sort_type_take_time), checked = sortType==2)
        )
        // The menu is laid out in three columns, with 8 spacing on both decorations.
        anchorView.grid(3)
        val topDecoration = SpaceItemDecoration(anchorView.context)
        topDecoration.orientation = DividerOrientation.GRID
        topDecoration.setSpacing(8)
        anchorView.addItemDecoration(topDecoration)
        val bottomDecoration = SpaceItemDecoration(anchorView.context)
        bottomDecoration.orientation = DividerOrientation.VERTICAL
        bottomDecoration.setSpacing(8)
        anchorView.addItemDecoration(bottomDecoration)
        anchorView.setup(ActionDispatcher(oldSortType,20,this)::invoke).models = menuItems
        anchorView.bindingAdapter.setChecked(oldSortType.element, true)
    }
}
