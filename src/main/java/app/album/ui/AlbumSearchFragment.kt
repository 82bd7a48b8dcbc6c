/*
 * A search screen for album files that keeps two text fields, a history list and two result lists
 * (rvBasic and rvSmart) in step. Typing or picking a history keyword calls showSearchResult, which
 * sets the layout and placeholders, fetches the matches and their thumbnail URLs on the IO
 * dispatcher, and then fills the lists. Only the newest search may write its results. Favorite,
 * rename and delete events from EventBus change the shown rows in place. Select mode marks the
 * rows in both lists through their checked flags, and getSelectedFiles, updateSelectAllText and
 * the select-all button all read those flags.
 */
package app.album.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.net.http.ServerConfig
import app.mime.P2pTunnel
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.AlbumSearchPageResult
import com.drake.brv.DividerOrientation

import app.mime.setOnClickAction

import com.drake.brv.utils.setup

import com.drake.brv.utils.bindingAdapter

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentTabSearchBinding
import app.mime.setOnClickAction as setOnClick
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.files2.FileActionsFragment
import app.mime.getFileName
import app.serializer.DataReloadEvent
import app.serializer.FileDeleteEvent
import app.serializer.FileRenameEvent
import app.serializer.GalleyFavoriteEvent
import app.serializer.LocalAlbumUninstallEvent
import app.serializer.PlaceholderItem
import app.serializer.RefreshEvent2
import app.serializer.SearchRefreshEvent
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumSearchPage
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel
import com.dalmerix.cloud.bean.FileModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setupBindingAdapter
import com.drake.brv.utils.setModels
import com.drake.brv.utils.getModels

/**
 * rvBasic holds either AlbumSearchPage groups (smart mode) or flat AlbumFileModel rows (basic
 * mode), plus PlaceholderItem rows while loading, so most methods here walk both shapes. rvSmart
 * only ever holds flat rows.
 */
@Suppress("UNCHECKED_CAST")
class AlbumSearchFragment : FileActionsFragment() {
    lateinit var binding: FragmentTabSearchBinding

    /** Set while this screen renames a file itself, so the rename event it causes is not applied twice. */
    var skipRenameEvent = false
    /**
     * This is the mode of the next search only; showSearchResult copies it once, so toggling it
     * during a request does not change how that request's results are laid out.
     */
    var smartMode: Boolean = false
    /**
     * These hold whatever decorations showSearchResult last added to rvBasic, so the next call can
     * remove them before adding new ones instead of stacking spacing. gridDecoration and
     * listDecoration are set and cleared together.
     */
    var smartDecoration: SpaceItemDecoration? = null
    var gridDecoration: SpaceItemDecoration? = null
    var listDecoration: SpaceItemDecoration? = null

    /// Whether the tab is currently in select mode.
    var editMode: Boolean = false

    /// Counts started searches; only the latest one may write its results.
    private var searchGeneration = 0

    companion object {

        /**
         * Sets isFavorite on every row whose path is in the event, whether the row sits flat in
         * the list or inside a page. Only matching rows get notifyChange, so other rows are not
         * rebound.
         */
        fun updateFavorite(event: GalleyFavoriteEvent, models: List<Any?>?) {
            val add = event.add
            val paths = event.paths
            models?.forEach { model ->
                when (model) {
                    is AlbumFileModel -> {
                        if (paths.contains(model.path)) {
                            model.isFavorite = add
                            model.notifyChange()
                        }
                    }
                }
                when (model) {
                    is AlbumSearchPage -> {
                        // Files inside a page are not list models themselves, so each page's items
                        // are searched as well; placeholders are filtered out by type.
                        model.items.filterIsInstance<AlbumFileModel>().forEach {
                            if (paths.contains(it.path)) {
                                it.isFavorite = add
                                it.notifyChange()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Matches rows by the old path, takes the new display name from the new path's file name,
         * and then moves the path. A file can be flat and also inside a page, and both copies are
         * updated.
         */
        fun renameFileInList(event: FileRenameEvent, models: List<Any?>?) {
            val newFilePath = event.desPath
            val originalFilePath = event.originalPath

            models?.forEach { model ->
                when (model) {
                    is AlbumFileModel -> {
                        if (model.path == originalFilePath) {
                            model.name = getFileName(newFilePath)
                            model.path = newFilePath
                            model.notifyChange()
                        }
                    }
                }
                when (model) {
                    is AlbumSearchPage -> {
                        model.items.filterIsInstance<AlbumFileModel>().forEach {
                            if (it.path == originalFilePath) {
                                it.name = getFileName(newFilePath)
                                it.path = newFilePath
                                it.notifyChange()
                            }
                        }
                    }
                }
            }

        }

        /**
         * Both the input page and the result page have their own field, icon and background, so
         * all six views are switched together to stay alike whichever page is shown.
         */
        fun applyModeStyle(fragment: AlbumSearchFragment, smart: Boolean) {
            if (smart) {
                fragment.binding.et.setHint(R.string.home_album_smart_search_hint)
                fragment.binding.etTitle.setHint(R.string.home_album_smart_search_hint)
                fragment.binding.ivSearchType.setImageResource(R.drawable.ic_smart_search)
                fragment.binding.ivSearchTypeTitle.setImageResource(R.drawable.ic_smart_search)
                fragment.binding.rlSearch.setBackgroundResource(R.drawable.bg_purple_18)
                fragment.binding.rlSearchEt.setBackgroundResource(R.drawable.bg_purple_18)
            } else {
                fragment.binding.et.setHint(R.string.home_album_basic_search_hint)
                fragment.binding.etTitle.setHint(R.string.home_album_basic_search_hint)
                fragment.binding.ivSearchType.setImageResource(R.drawable.ic_basic_search)
                fragment.binding.ivSearchTypeTitle.setImageResource(R.drawable.ic_basic_search)
                fragment.binding.rlSearch.setBackgroundResource(R.drawable.bg_basic_search)
                fragment.binding.rlSearchEt.setBackgroundResource(R.drawable.bg_basic_search)
            }

        }

    }

    /**
     * The view is inflated without attaching to the parent; the fragment host attaches the
     * returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentTabSearchBinding.inflate(inflater, group, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in initData, so events stop reaching a fragment whose
        // binding views are gone.
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // for repeated initData calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The style is applied once with the current smartMode before the stored setting is
        // loaded, so the views are never left unstyled.
        bindOnDestroyFragment {
            applyModeStyle(this@AlbumSearchFragment, smartMode)
        }
        // The device's smart-search setting (AlbumLoadCoroutine 2) picks the mode the page opens in
        bindOnDestroyFragment(block = AlbumLoadCoroutine(this, 2))
        loadHistory()
    }

    /** The device's search history (AlbumLoadCoroutine 1): its keywords, or no panel when there are none. */
    fun loadHistory() = bindOnDestroyFragment(block = AlbumLoadCoroutine(this, 1))

    /**
     * Back is used up in order: first select mode ends, then the result page returns to the input
     * page, and only then does the default handling run.
     */
    override fun onBackPressed(): Boolean {
        // 退出编辑模式，退出多选
        if (editMode) {
            exitEditMode()
            return true
        }

        //搜索结果界面->返回搜索输入界面
        if (binding.llSearchResult.visibility == View.VISIBLE) {
            showSearchInput()

            return true
        }

        return super.onBackPressed()
    }


    /**
     * Gathers checked files from rvSmart first and then from rvBasic, both flat and inside pages.
     * The path set keeps one entry per file, so a file checked in both lists is counted once, in
     * the order it first appears.
     */
    override fun getSelectedFiles(): List<FileModel> {
        val result = mutableListOf<FileModel>()
        // LinkedHashSet.add returns false for a path already seen, which is what the checks below
        // use to skip duplicates.
        val paths = LinkedHashSet<String>()
        // source 1: flat AlbumFileModel items of rvSmart
        binding.rvSmart.getBindingAdapter().models?.forEach { item ->
            if (item is AlbumFileModel && item.checked && paths.add(item.path)) {
                result.add(item.toFileModel())
            }
        }
        // source 2: rvBasic — flat checked files + pages with checked files
        binding.rvBasic.getBindingAdapter().models?.forEach { item ->
            when (item) {
                is AlbumSearchPage -> {
                    // collect checked files from this page, dedup across pages
                    item.items.filterIsInstance<AlbumFileModel>().filter { it.checked }.forEach { f ->
                        if (paths.add(f.path)) result.add(f.toFileModel())
                    }
                }

                is AlbumFileModel -> {
                    if (item.checked && paths.add(item.path)) {
                        result.add(item.toFileModel())
                    }
                }
            }
        }
        return result
    }

    /**
     * Reloading reruns the search with the current mode and text.
     */
    override fun reload() {
        showSearchResult()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)

        //顶部标题
        binding.includeTitlebar.tvTitle.setText(R.string.home_album_search)

        //x 键
        binding.includeTitlebar.ivBack.setOnClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        //取消
        binding.includeTitlebar.tvCancel.setOnClickListener {
            exitEditMode()
        }
        //全选
        binding.includeTitlebar.tvRight.setOnClickListener {
            // The button's label decides its action. If it currently reads select-all, every row
            // is checked; otherwise every row is cleared. updateSelectAllText then flips the label
            // to match.
            val checked = binding.includeTitlebar.tvRight.text == getString(R.string.file_select_all)
            binding.rvSmart.getBindingAdapter().models?.filterIsInstance<AlbumFileModel>()?.forEach {
                setItemChecked(it, checked)
            }
            binding.rvBasic.getBindingAdapter().models?.forEach { item ->
                if (item is AlbumSearchPage) {
                    // Page files go through setSearchItemChecked, which changes only the first
                    // page row with that path that still differs, so repeated paths across pages
                    // are not all flipped here.
                    item.items.filterIsInstance<AlbumFileModel>().forEach { setSearchItemChecked(it, checked) }
                } else if (item is AlbumFileModel && item.checked != checked) {
                    item.checked = checked
                    item.notifyChange()
                }
            }
            updateSelectAllText()
        }
        //切换搜索模式
        binding.ivSearchType.setOnClick {
            // Toggling only restyles the views; results already shown keep their old layout until
            // the next search.
            smartMode = !smartMode
            applyModeStyle(this, smartMode)
        }
        binding.ivSearchTypeTitle.setOnClick {
            smartMode = !smartMode
            applyModeStyle(this, smartMode)
        }
        // This button is shown only after an empty basic search; it switches to smart mode and
        // reruns the same query.
        binding.btnEnable.setOnClick {
            smartMode = true
            applyModeStyle(this, true)
            showSearchResult()
        }
        binding.ivHistoryClear.setOnClick {
            // The rows are cleared locally right away, without waiting for the request to finish.
            binding.rv.setModels(null)
            // The device forgets them too (AlbumLoadCoroutine 0)
            AlbumSearchAction(this, 3).invoke(it)
        }
        binding.tvAll.setOnClick {
            enterEditMode()
        }

        // Flexbox lays history keywords out as wrapping chips; the two decorations give 8 of
        // spacing in both directions.
        binding.rv.layoutManager = FlexboxLayoutManager(requireAppContext())
        val recyclerView = binding.rv
        recyclerView.addItemDecoration(SpaceItemDecoration(recyclerView.context).apply {
            orientation = DividerOrientation.VERTICAL
            setSpace(8)
        })
        recyclerView.addItemDecoration(SpaceItemDecoration(recyclerView.context).apply {
            orientation = DividerOrientation.GRID
            setSpace(8)
        })
        recyclerView.setupBindingAdapter {
            addType<AlbumSearchHistoryModel>(R.layout.item_album_search_history)
            onClick(R.id.item) {
                // The chosen keyword goes into the result page's field, which SearchRefreshEvent
                // also reads, before the search runs.
                binding.etTitle.setText(getModel<AlbumSearchHistoryModel>().keyword)
                showSearchResult()
            }
            // A row's own delete: the device forgets that entry (AlbumRecognizeTask 17), then the list is read again
            onClick(R.id.iv_delete) {
                // The model is read now, inside the click, because the coroutine below runs later.
                // The history is reloaded only after the delete request returns, so the list
                // reflects the device's state.
                val history = getModel<AlbumSearchHistoryModel>()
                bindOnDestroyFragment {
                    withContext(Dispatchers.IO) {
                        albumRequest<Unit>(this, "/aircloud/v1/photoAlbum/search/history/delete", AlbumRecognizeTask(this@AlbumSearchFragment, 17, history))
                    }
                    loadHistory()
                }
            }
        }
        binding.tvCancel.setOnClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        //输入搜索框的回车监听
        binding.et.setOnEditorActionListener { _, _, _ ->
            binding.etTitle.setText(binding.et.text)
            // Any editor action, whatever its id, starts a search. The input-page text is first
            // copied into the result-page field, and showSearchInput copies it back the other way.
            showSearchResult()
            true
        }
        binding.etTitle.setOnEditorActionListener { _, _, _ ->
            showSearchResult()
            true
        }

        //搜索结果展示
        binding.rvBasic.setNestedScrollingEnabled(false)
        // rvBasic has no click handlers of its own here; its rows are checked through
        // setSearchItemChecked and the select-all button.
        binding.rvBasic.setupBindingAdapter {
            addType<AlbumSearchPage>(R.layout.item_album_search_page)
            addType<AlbumFileModel>(R.layout.item_album_search_file)
            addType<PlaceholderItem>(R.layout.item_album_search_placeholder)
        }

        binding.rvSmart.setNestedScrollingEnabled(false)
        val rvSmart = binding.rvSmart
        // This is a four-column grid with 2 of spacing, like basic-mode rvBasic.
        rvSmart.grid(4)
        rvSmart.addItemDecoration(SpaceItemDecoration(rvSmart.context).apply {
            orientation = DividerOrientation.GRID
            setSpace(2)
        })
        rvSmart.addItemDecoration(SpaceItemDecoration(rvSmart.context).apply {
            orientation = DividerOrientation.VERTICAL
            setSpace(2)
        })
        rvSmart.setupBindingAdapter {
            addType<AlbumFileModel>(R.layout.item_album_search_file)
            addType<PlaceholderItem>(R.layout.item_album_search_placeholder)
            // Taps only matter in select mode. The toggle is mirrored into the same file inside
            // rvBasic's pages so that both lists agree before the count is refreshed.
            onClick(R.id.item) {
                val model = getModel<AlbumFileModel>()
                if (editMode) {
                    model.checked = !model.checked
                    model.notifyChange()
                    setSearchItemChecked(model, model.checked)
                    updateSelectAllText()
                }
            }
        }
    }

    /** An empty query clears the search: the input page shows again. */
    fun clearSearch() = showSearchInput()

    /**
     * This delegates to the companion version so callers do not have to pass the fragment.
     */
    fun applyModeStyle(smart: Boolean) = Companion.applyModeStyle(this, smart)

    /**
     * The text is copied from the result field into the input field with the cursor at its end,
     * and the history is reloaded, since searches may have changed it.
     */
    fun showSearchInput() {
        binding.includeTitlebar.root.isVisible = true
        binding.llSearchHome.isVisible = true
        binding.llSearchResult.isVisible = false
        //同步结果页输入框的内容到首页输入框
        binding.et.setText(binding.etTitle.text)
        binding.et.setSelection(binding.etTitle.text.length)

        binding.content.setBackgroundResource(R.drawable.bg_album_search)
        loadHistory()
    }

    // 显示搜索结果
    fun showSearchResult() {
        // The steps run in order: the layout is reset, placeholders are shown with spinning icons,
        // then the request runs, and results are written only if no newer search has started.
        hideInput()
        binding.includeTitlebar.root.isVisible = false
        binding.llSearchHome.isVisible = false
        binding.llSearchResult.isVisible = true

        binding.content.setBackground(null)

        binding.llEmpty.isVisible = false

        // Old decorations are removed before the layout manager changes; otherwise spacing would
        // pile up with each search. listDecoration is never null whenever gridDecoration is set.
        smartDecoration?.let { binding.rvBasic.removeItemDecoration(it) }
        gridDecoration?.let {
            binding.rvBasic.removeItemDecoration(it)
            binding.rvBasic.removeItemDecoration(listDecoration!!)
        }
        // Smart mode lays out rvBasic as a vertical list of pages, and basic mode as a four-column
        // grid of files.
        if (smartMode) {
            binding.rvBasic.linear()
            smartDecoration =
                SpaceItemDecoration(binding.rvBasic.context).apply {
                    setSpace(2)
                }
            listDecoration = null
            gridDecoration = null
            binding.rvBasic.addItemDecoration(smartDecoration!!)
        } else {
            binding.rvBasic.grid(4)

            smartDecoration = null
            gridDecoration =
                SpaceItemDecoration(binding.rvBasic.context).apply {
                    orientation = DividerOrientation.GRID
                    setSpace(2)
                }
            listDecoration =
                SpaceItemDecoration(binding.rvBasic.context).apply {
                    orientation = DividerOrientation.VERTICAL
                    setSpace(2)
                }
            binding.rvBasic.addItemDecoration(gridDecoration!!)
            binding.rvBasic.addItemDecoration(listDecoration!!)
        }
        binding.llBasic.isVisible = true
        binding.llBasicStatusSearch.isVisible = true
        binding.llBasicStatusResult.isVisible = false
        binding.tvAll.isInvisible = true

        binding.ivSearchingBase.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.circle_anim)
        )

        // These placeholder shapes match the final layout. Smart mode gets one page of 12 in
        // rvBasic plus 28 cells in rvSmart; basic mode gets 28 cells in rvBasic and hides rvSmart.
        if (smartMode) {
            binding.rvBasic.models = listOf(
                    AlbumSearchPage(List(12) { PlaceholderItem() })
                )

            binding.llSmart.isVisible = true
            binding.llSmartStatusResult.isVisible = false
            binding.llSmartStatusSearch.isVisible = true

            binding.ivSearchingSmart.startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.circle_anim)
            )
            binding.rvSmart.models = List(28) { PlaceholderItem() }
        } else {
            binding.llSmart.isVisible = false
            binding.rvBasic.models = List(28) { PlaceholderItem() }
        }
        val smart = smartMode
        // Each call takes a new number. For example, if search A takes 1 and search B takes 2, and
        // A returns after B, then 1 != 2 and A's results are dropped.
        val generation = ++searchGeneration
        bindOnDestroyFragment {
            // The search: the files whose names hold the typed words (AlbumSearchAction 11, at most
            // 96), with their thumbnails (DeviceRequestBuilder); in smart mode in pages of 12.
            val result = withContext(Dispatchers.IO) {
                albumRequest<AlbumSearchPageResult>(this, "/aircloud/v1/photoAlbum/search", AlbumSearchAction(this@AlbumSearchFragment, 11))
            }
            // The thumbnail request is skipped when there are no matches.
            val paths = ArrayList(result.files.map { it.path })
            if (paths.isNotEmpty()) {
                val thumbs = withContext(Dispatchers.IO) {
                    albumRequest<ThumbResult>(this, "/gateway/api/v1/file/downloadUrls", DeviceRequestBuilder(this@AlbumSearchFragment, paths, 0))
                }
                // The thumbnail base depends on whether P2pTunnel is running. A file with no entry
                // in pathMap keeps its old pubUrl.
                val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
                result.files.forEach { file -> thumbs.pathMap[file.path]?.let { file.pubUrl = base + it } }
            }
            // The stale-search check comes after both requests, so an older search cannot
            // overwrite newer results even when its thumbnails arrive last.
            if (generation != searchGeneration) return@bindOnDestroyFragment Unit
            // In smart mode, files are split into pages of 12; for example, 30 files become pages
            // of 12, 12 and 6. The count shows result.total, which may differ from the number of
            // files listed.
            binding.rvBasic.models = if (smart) result.files.chunked(12).map { AlbumSearchPage(it) } else result.files
            binding.tvBasicSearchCount.text = result.total.toString()
            binding.tvAll.isInvisible = result.files.isEmpty()
            // With no matches, both result sections are replaced by the empty view. The
            // switch-to-smart button appears only after a basic search.
            if (result.files.isEmpty()) {
                binding.llBasic.isVisible = false
                binding.llSmart.isVisible = false
                binding.llEmpty.isVisible = true
                binding.btnEnable.isVisible = !smart
            }
            binding.ivSearchingBase.clearAnimation()
            binding.llBasicStatusSearch.isVisible = false
            binding.llBasicStatusResult.isVisible = true
            if (smart) {
                binding.ivSearchingSmart.clearAnimation()
                binding.llSmartStatusSearch.isVisible = false
                binding.llSmartStatusResult.isVisible = true
            }
        }
    }

    // 进入编辑模式
    fun enterEditMode() {
        // notifyChange is called only on rows whose flag actually changes, so rows already in that
        // state are not rebound. Page objects get the flag without a notify.
        editMode = true
        binding.rvSmart.getBindingAdapter().models?.forEach {
            when (it) {
                is AlbumFileModel -> {
                    if (!it.edit) {
                        it.edit = true
                        it.notifyChange()
                    }
                }
            }
        }
        binding.rvBasic.getModels()?.forEachIndexed { index, page ->
            when (page) {
                is AlbumSearchPage -> {
                    page.edit = true
                    page.items.filterIsInstance<AlbumFileModel>().forEach {
                        if (!it.edit) {
                            it.edit = true
                            it.notifyChange()
                        }
                    }
                }

                is AlbumFileModel -> {
                    if (!page.edit) {
                        page.edit = true
                        page.notifyChange()
                    }
                }
            }
        }

        setEditModeUi(true)
    }

    // 退出编辑模式
    fun exitEditMode() {
        // Leaving select mode also clears every checked flag in both lists, so a later entry into
        // select mode starts with nothing selected.
        editMode = false
        binding.rvSmart.getBindingAdapter().models?.forEach {
            when (it) {
                is AlbumFileModel -> {
                    if (it.edit) {
                        it.edit = false
                        it.notifyChange()
                    }
                    if (it.checked) {
                        it.checked = false
                        it.notifyChange()
                    }
                }
            }
        }
        binding.rvBasic.getModels()?.map { page ->
            when (page) {
                is AlbumSearchPage -> {
                    page.edit = false
                    page.items.filterIsInstance<AlbumFileModel>().forEach {
                        if (it.edit) {
                            it.edit = false
                            it.notifyChange()
                        }
                        if (it.checked) {
                            it.checked = false
                            it.notifyChange()
                        }
                    }
                }

                is AlbumFileModel -> {
                    if (page.edit) {
                        page.edit = false
                        page.notifyChange()
                    }
                    if (page.checked) {
                        page.checked = false
                        page.notifyChange()
                    }
                }
            }
        }

        setEditModeUi(false)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        showSearchResult()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchRefreshEvent) {
        // The search reruns only when the result page is showing and the result field holds text,
        // so an empty query is never sent from here.
        if (binding.llSearchResult.isVisible) {
            val keywords = binding.etTitle.text.toString()
            if (keywords.length > 0) {
                showSearchResult()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GalleyFavoriteEvent) {
        updateFavorite(event, binding.rvSmart.getBindingAdapter().models)
        updateFavorite(event, binding.rvBasic.getBindingAdapter().models)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileRenameEvent) {
        // Only one rename event is skipped; the flag is cleared at once, so the next rename from
        // elsewhere is applied.
        if (skipRenameEvent) {
            skipRenameEvent = false
            return
        }
        renameFileInList(event, binding.rvSmart.getBindingAdapter().models)
        renameFileInList(event, binding.rvBasic.getBindingAdapter().models)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DataReloadEvent) {
        bindOnDestroyFragment {
            // The search reruns only if the result page is visible at that moment.
            if (binding.llSearchResult.isVisible) {
                showSearchResult()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileDeleteEvent) {
        val removePath = event.file.path
        // The deleted path is filtered out of both lists, and all other items, including
        // placeholders, are kept.
        binding.rvSmart.models = binding.rvSmart.bindingAdapter.models?.filter {
                when (it) {
                    is AlbumFileModel -> {
                        it.path != removePath
                    }

                    else -> true
                }
            }

        binding.rvBasic.models = (
            binding.rvBasic.getBindingAdapter().models?.mapNotNull {
                when (it) {
                    is AlbumSearchPage -> {
                        // An emptied page is dropped only if it held exactly one item; otherwise a
                        // copy holding the remaining items takes its place.
                        it.items.filter { item ->
                            when (item) {
                                is AlbumFileModel -> item.path != removePath
                                else -> true
                            }
                        }.let { newItems ->
                            if (newItems.isEmpty() && it.items.size == 1) {
                                null
                            } else {
                                it.copy(items = newItems)
                            }
                        }
                    }

                    is AlbumFileModel -> if (it.path != removePath) it else null
                    else -> it
                }
            }
        )

        var basicResultEnmptyFlag =
            (binding.rvSmart.getBindingAdapter().models?.any { it is AlbumFileModel } ?: false).not()

        var smartResultEnmptyFlag =
            (binding.rvBasic.getBindingAdapter().models?.any { it is AlbumFileModel } ?: false || binding
                .rvBasic.getBindingAdapter().models?.any { (it as? AlbumSearchPage)?.items?.any { it is AlbumFileModel }
                ?: false } ?: false).not()

        if (basicResultEnmptyFlag) {
            binding.llSmart.isVisible = false
        }

        if (smartResultEnmptyFlag) {
            binding.llBasic.isVisible = false
        }

        // The empty view appears only once both result sections are gone, and the switch-to-smart
        // button shows only when smart mode is off.
        if (binding.llBasic.visibility == View.GONE && binding.llSmart.visibility == View.GONE) {
            //无结果提示
            binding.llEmpty.isVisible = true
            if (smartMode) {
                binding.btnEnable.isVisible = false
            } else {
                binding.btnEnable.isVisible = true
            }
        }
    }

    /**
     * In select mode, the title bar replaces the search row, and the result headers and the
     * select-mode entry are greyed and disabled; leaving restores the sub_text colours. The
     * end-icon drawable is mutated first so the tint does not change other users of the same
     * drawable.
     */
    fun setEditModeUi(editMode: Boolean) {
        if (editMode) {
            binding.includeTitlebar.root.isVisible = true
            binding.rlSearchTitle.isVisible = false
            binding.tvAll.isEnabled = false
            binding.tvAll.compoundDrawablesRelative[2]?.mutate()?.setTint(ContextCompat.getColor(requireContext(), R.color.divider_tab))
            binding.tvAll.setTextColor(requireAppContext().getColor(R.color.divider_tab))
            binding.tvBasic.setTextColor(requireAppContext().getColor(R.color.divider_tab))
            binding.tvBasicSearchCount.setTextColor(requireAppContext().getColor(R.color.divider_tab))
            binding.tvSmart.setTextColor(requireAppContext().getColor(R.color.divider_tab))
            binding.tvSmartSearchCount.setTextColor(requireAppContext().getColor(R.color.divider_tab))
            binding.includeTitlebar.ivBack.isVisible = false
            binding.includeTitlebar.tvCancel.isVisible = true
            binding.includeTitlebar.tvRight.isVisible = true
        } else {
            binding.includeTitlebar.root.isVisible = false
            binding.rlSearchTitle.isVisible = true
            binding.tvAll.isEnabled = true
            binding.tvAll.compoundDrawablesRelative[2]?.mutate()?.setTint(ContextCompat.getColor(requireContext(), R.color.sub_text))
            binding.tvAll.setTextColor(requireAppContext().getColor(R.color.sub_text))
            binding.tvBasic.setTextColor(requireAppContext().getColor(R.color.sub_text))
            binding.tvBasicSearchCount.setTextColor(requireAppContext().getColor(R.color.sub_text))
            binding.tvSmart.setTextColor(requireAppContext().getColor(R.color.sub_text))
            binding.tvSmartSearchCount.setTextColor(requireAppContext().getColor(R.color.sub_text))
            binding.rv.setPadding(0, 0, 0, 0)
            binding.includeTitlebar.ivBack.isVisible = true
            binding.includeTitlebar.tvCancel.isVisible = false
            binding.includeTitlebar.tvRight.isVisible = false
        }

        // In select mode the title shows the selection count; otherwise it shows the screen title
        // again.
        lifecycleScope.launch {
            if (editMode) {
                updateSelectAllText()
            } else {
                binding.includeTitlebar.tvTitle.setText(R.string.home_album_search)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LocalAlbumUninstallEvent) {
        //管理员没有安装模型提示安装
        val title: Int? = R.string.home_album_model_uninstall_title
        val user = mainViewModel.localUser
        // Role 1 gets the dialog with the go-install action. Every other user, including when
        // localUser is null, gets the acknowledge-only dialog.
        if (user != null && user.role == 1) {
            showLaterTipDialog(
                R.string.home_album_model_uninstall_message_admin, title, R.string.home_album_model_go_install
            ) { }
            //子账号没安装模型提示需要管理员安装
        } else {
            showLocalSwitchFailDialog(
                R.string.home_album_model_uninstall_message_guest, title, R.string.btn_known
            )
        }
    }

    /**
     * Only the first page row with this path whose flag differs is changed, and the method then
     * returns. Flat rvBasic rows are not touched.
     */
    fun setSearchItemChecked(cell: AlbumFileModel, checked: Boolean) {
        binding.rvBasic.getBindingAdapter().models?.forEach {
            if (it is AlbumSearchPage) {
                val target = it.items.filterIsInstance<AlbumFileModel>()
                    .firstOrNull { item -> item.path == cell.path && item.checked != checked }
                if (target != null) {
                    target.checked = checked
                    target.notifyChange()
                    return
                }
            }
        }

    }

    /**
     * This changes the first rvSmart row with this path whose flag differs; if none exists,
     * nothing changes.
     */
    fun setItemChecked(cell: AlbumFileModel, checked: Boolean) {
        val target = binding.rvSmart.getBindingAdapter().models?.filterIsInstance<AlbumFileModel>()
            ?.firstOrNull { it.path == cell.path && it.checked != checked }
            ?: return
        target.checked = checked
        target.notifyChange()
    }

    /**
     * Collects every file shown in rvBasic, flattening pages in list order; placeholders and
     * rvSmart rows are left out.
     */
    fun getFileModels(): ArrayList<FileModel> {
        val source = binding.rvBasic.getBindingAdapter().models ?: listOf()
        val result = arrayListOf<FileModel>()
        source.forEach {
            when (it) {
                is AlbumSearchPage -> {
                    result += it.items.filterIsInstance<AlbumFileModel>().map { it.toFileModel() }
                    return@forEach
                }

                is AlbumFileModel -> {
                    result += it.toFileModel()
                }
            }
        }

        return result
    }

    /**
     * The total counts distinct paths over both lists, matching how getSelectedFiles removes
     * duplicates. For example, with 5 distinct files and all 5 checked, the button switches to
     * select-nothing; with 0 files it stays select-all.
     */
    fun updateSelectAllText() {
        if (!editMode) return
        val checkedItems = getSelectedFiles()
        val size = checkedItems.size
        binding.includeTitlebar.tvTitle.text = getString(
            R.string.file_selected_title, size.toString()
        )

        // get total item count
        val totalCount = run {
            val items = mutableSetOf<String>()
            binding.rvSmart.getBindingAdapter().models?.forEach {
                when (it) {
                    is AlbumFileModel -> items.add(it.path)
                }

            }

            binding.rvBasic.getBindingAdapter().models?.let {
                it.forEach {
                    when (it) {
                        is AlbumSearchPage -> items.addAll(it.items.filterIsInstance<AlbumFileModel>().map { it.path })
                        is AlbumFileModel -> items.add(it.path)
                    }
                }
            }

            items.size
        }

        // update select all button
        if (size > 0 && size == totalCount) {
            binding.includeTitlebar.tvRight.setText(R.string.file_select_nothing)
        } else {
            binding.includeTitlebar.tvRight.setText(R.string.file_select_all)
        }
    }
}
