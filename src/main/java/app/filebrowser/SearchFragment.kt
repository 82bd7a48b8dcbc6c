/*
 * Searches files by name, narrowed by a type chip and an optional folder, and switches between a
 * saved-history panel and a paged result list depending on whether the query box is empty.
 * onCreateView must run first: it builds the binding by looking up each required view and throws,
 * naming the first one missing, and every later method reads that binding. initView reads the
 * arguments, picks the starting chip and hint, and wires the three lists. updateSearchState shows
 * history for an empty query; for a non-empty one it cancels any previous searchJob and starts the
 * refresh layout loading. History is a Gson-encoded string array in the default MMKV store, and
 * EventBus events and the main view model's fileChanged reload the shown results.
 */
package app.filebrowser

import app.filebrowser.UploadClickActions as SearchClickActions
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.SearchEditorActionListener
import app.data.TitleBarBinding
import app.binding.FragmentSearchBinding
import app.device3.SuspendTask
import app.files2.FileActionsFragment
import com.google.gson.Gson as HistoryJsonEncoder
import com.drake.brv.utils.models
import app.login.InputWatcher
import app.mime.ViewUtils
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.net.scope.AndroidScope as CancellableScope
import app.security.ViewFinder
import app.serializer.FileDeleteEvent
import app.serializer.RefreshEvent2
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NameModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setupBindingAdapter

/**
 * SearchFragment（搜索页面：按文件名和类型搜索文件，并显示搜索历史）
 *
 * （path 为空时在网盘首页全局搜索，否则在指定文件夹下搜索）
 */
class SearchFragment : FileActionsFragment() {
    /**
     * Set only in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: FragmentSearchBinding
    @JvmField
    var path: FileModel? = null
    @JvmField
    var fileType = 0
    @JvmField
    var allScope = false
    @JvmField
    var searchType = 0
    @JvmField
    var searchJob: CancellableScope? = null

    /**
     * Gives the base class the results ticked in the result list's adapter, not anything in the
     * history or type lists.
     */
    override fun getSelectedFiles(): List<FileModel>
        {
            val adapter = binding!!.list.getBindingAdapter()
            return adapter.getCheckedModels()
        }

    override fun initData() {
        // The check avoids the error EventBus raises when the same object registers twice;
        // onDestroyView unregisters, so a rebuilt view registers afresh.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A move or copy ended (the folder picker's OK): the shown results load again, as the file list does
        getMainViewModel().fileChanged.observe(viewLifecycleOwner) { if (binding.searchInput.text.toString().isNotEmpty()) reload() }
    }

    override fun initView() {
        // requireArguments throws if the fragment was made without a Bundle; an absent or null
        // "path" becomes null.
        path = requireArguments().getSerializable("path") as FileModel?
        fileType = requireArguments().getInt("fileType")
        // getBoolean yields false when the key is absent, as it is for both factories.
        allScope = requireArguments().getBoolean("allScope")
        val rootView = binding!!.content as LinearLayout
        StatusBarUtils.fitStatusBar(rootView)
        // Each clickable view gets its own handler object, told apart only by the int code (0 to 3
        // here) passed with this fragment.
        ViewUtils.setOnClickAction(binding!!.cancelView, SearchClickActions(this, 0))
        (binding!!.titleBar.titleLayout as RelativeLayout).visibility = View.GONE
        ViewUtils.setOnClickAction(
            binding!!.titleBar.ivBack as ImageView,
            SearchClickActions(this, 1)
        )
        ViewUtils.setOnClickAction(
            binding!!.titleBar.startText as TextView,
            SearchClickActions(this, 2)
        )
        ViewUtils.setOnClickAction(
            binding!!.titleBar.tvRight as TextView,
            SearchClickActions(this, 3)
        )
        // fileType and searchType use different orders: fileType 1 (video) maps to chip 2, 3 to
        // chip 1 (picture), 2 to chip 4 (music), 4 to chip 3 (doc). The footer stays visible only
        // for 0; any other value leaves searchType at 0 and the footer as the layout set it.
        when (fileType) {
            0 -> {
                searchType = 0
                binding!!.footer.visibility = View.VISIBLE
            }
            1 -> {
                searchType = 2
                binding!!.footer.visibility = View.GONE
            }
            3 -> {
                searchType = 1
                binding!!.footer.visibility = View.GONE
            }
            2 -> {
                searchType = 4
                binding!!.footer.visibility = View.GONE
            }
            4 -> {
                searchType = 3
                binding!!.footer.visibility = View.GONE
            }
        }

        // Setup type filter RecyclerView
        binding!!.typeList.apply {
            // Three columns for five chips, so the grid shows one row of three and one of two.
            grid(3)
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation = 2
                setDivider(8)
            })
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation = 1
                setDivider(8)
            })
        }.let { rvType ->
            rvType.setupBindingAdapter(SearchHistoryCallbacks(this, 2)).models = listOf(
                SearchTypeModel(
                    getString(R.string.search_all_file),
                    R.drawable.ic_search_all,
                    R.drawable.ic_search_all_selected
                ),
                SearchTypeModel(
                    getString(R.string.home_picture),
                    R.drawable.ic_search_pic,
                    R.drawable.ic_search_pic_selected
                ),
                SearchTypeModel(
                    getString(R.string.home_video),
                    R.drawable.ic_search_video,
                    R.drawable.ic_search_video_selected
                ),
                SearchTypeModel(
                    getString(R.string.home_doc),
                    R.drawable.ic_search_doc,
                    R.drawable.ic_search_doc_selected
                ),
                SearchTypeModel(
                    getString(R.string.home_music),
                    R.drawable.ic_search_audio,
                    R.drawable.ic_search_audio_selected
                )
            )
        }

        // Preselects the chip whose index is searchType, which relies on the models above keeping
        // that order; for example, fileType 4 ticks chip 3, the document chip.
        binding!!.typeList.bindingAdapter.setChecked(searchType, true)

        // Shown by the refresh layout when a search returns nothing.
        binding!!.refreshLayout.setEmptyLayout(R.layout.layout_search_empty)
        binding!!.refreshLayout.k1 = SearchClickActions(this, 4)
        // Results list: vertical, with 16 spacing that also appears before the first and after the
        // last item.
        binding!!.list.apply {
            linear()
            addItemDecoration(SpaceItemDecoration(context).apply {
                startVisible = true
                endVisible = true
                setDivider(16)
            })
        }.setupBindingAdapter(SearchHistoryCallbacks(this, 3))
        // Fills the history panel at once, before any query is typed.
        showHistory()
        // Hints follow fileType directly; 0 and unknown codes fall to else, where a null path
        // picks the home hint and a folder picks the general one.
        when (fileType) {
            1 -> binding!!.searchInput.setHint(R.string.search_video_hint)
            3 -> binding!!.searchInput.setHint(R.string.search_photo_hint)
            2 -> binding!!.searchInput.setHint(R.string.search_music_hint)
            4 -> binding!!.searchInput.setHint(R.string.search_doc_hint)
            else -> {
                if (path == null) {
                    binding!!.searchInput.setHint(R.string.search_home_hint)
                } else {
                    binding!!.searchInput.setHint(R.string.search_hint)
                }
            }
        }

        binding!!.searchInput.setOnEditorActionListener(SearchEditorActionListener(this, 2))
        binding!!.searchInput.addTextChangedListener(InputWatcher(8, this))
    }

    /** Select mode switched; its action sheet opens (once a result is ticked) and closes with the toggle's TransferFlowCoroutine 11. */
    fun onToggleChanged() {}

    /**
     * Switches panels on the query. For example, typing "a" hides history and footer and starts a
     * new load; deleting it hides the results and brings history back, and the footer too when
     * fileType is 0.
     */
    fun updateSearchState() {
        val query = binding!!.searchInput.text.toString()
        if (query.isNotEmpty()) {
            binding!!.footer.visibility = View.GONE
            binding!!.header.visibility = View.GONE
            binding!!.refreshLayout.visibility = View.VISIBLE
            // Cancelling first stops an older search from running on beside the new one.
            searchJob?.let {
                it.cancel()
            }
            // Same loading sequence as reload.
            binding!!.refreshLayout.showLoading()
            binding!!.refreshLayout.A()
        } else {
            binding!!.refreshLayout.visibility = View.GONE
            showHistory()
            // Matches initView: only the all-files entry (fileType 0) shows the footer.
            if (fileType == 0) {
                binding!!.footer.visibility = View.VISIBLE
            } else {
                binding!!.footer.visibility = View.GONE
            }
        }
    }

    /**
     * Rebuilds the history list from storage on each call, one NameModel per saved keyword, in
     * stored order.
     */
    fun showHistory() {
        // The header is only shown here, never hidden, so with empty history it keeps whatever
        // visibility it had.
        if (loadSearchHistory().isNotEmpty()) {
            binding!!.header.visibility = View.VISIBLE
        }
        val historyAdapter = binding!!.historyList.apply {
            linear()
            // showHistory runs again on every cleared query; the count check stops another divider
            // from stacking up each time.
            if (itemDecorationCount == 0) addItemDecoration(SpaceItemDecoration(context).apply {
                setDivider(16, true)
                setDrawable(R.drawable.bg_divider)
            })
        }.setupBindingAdapter(SearchHistoryCallbacks(this, 1))
        val names = ArrayList<NameModel>()
        // map is used only to fill names; the list it returns is discarded.
        loadSearchHistory().map { keyword -> names.add(NameModel(keyword)) }
        historyAdapter.models = names
    }

    /** An action of the sheet ended (resetSelection): select mode ends as Back ends it, no result ticked. */
    override fun exitSelectMode() = binding!!.list.getBindingAdapter().run { toggle(false); checkedAll(false) }

    override fun onBackPressed(): Boolean {
        // While select mode is on, Back only leaves it and reports the press as handled; otherwise
        // the base class decides.
        return if (binding!!.list.getBindingAdapter().isToggleMode) {
            exitSelectMode()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onReload() {
        // Only closes the keyboard; nothing is reloaded here.
        hideKeyboard()
    }

    /** A new search was sent from the keyboard: the keyboard closes and the old results go. */
    fun clearSearch() {
        hideKeyboard()
        binding.list.models = null
    }

    /**
     * Runs the search as SuspendTask code 7 in the fragment's lifecycleScope, which is cancelled
     * when the fragment's lifecycle is destroyed.
     */
    override fun loadData() {
        (this.lifecycleScope).launch(
            block = SuspendTask(this, null, 7)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the root must be a LinearLayout, or the cast below throws
        // ClassCastException.
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        val layout = view as LinearLayout
        // missingId always holds the ID about to be looked up, so a failed lookup is named in the
        // exception; for example, with rv_history absent the message names rv_history.
        var missingId = R.id.et
        val editText = ViewFinder.findChild(R.id.et, view) as ClearableEditText?
        if (editText != null) {
            missingId = R.id.include_title_bar
            val titleBarView = ViewFinder.findChild(R.id.include_title_bar, view)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                missingId = R.id.ll_history
                val historyLayout = ViewFinder.findChild(R.id.ll_history, view) as LinearLayout?
                if (historyLayout != null) {
                    missingId = R.id.ll_search
                    // ll_search must exist, but it is not kept in the binding.
                    if (ViewFinder.findChild(R.id.ll_search, view) as LinearLayout? != null) {
                        missingId = R.id.ll_type
                        val typeLayout = ViewFinder.findChild(R.id.ll_type, view) as LinearLayout?
                        if (typeLayout != null) {
                            missingId = R.id.page
                            val refreshLayout = ViewFinder.findChild(R.id.page, view) as PageRefreshLayout?
                            if (refreshLayout != null) {
                                missingId = R.id.rl_search_title
                                val searchTitleLayout = ViewFinder.findChild(R.id.rl_search_title, view) as RelativeLayout?
                                if (searchTitleLayout != null) {
                                    missingId = R.id.rv
                                    val resultList = ViewFinder.findChild(R.id.rv, view) as RecyclerView?
                                    if (resultList != null) {
                                        missingId = R.id.rv_history
                                        val historyList = ViewFinder.findChild(R.id.rv_history, view) as RecyclerView?
                                        if (historyList != null) {
                                            missingId = R.id.rv_type
                                            val typeList = ViewFinder.findChild(R.id.rv_type, view) as RecyclerView?
                                            if (typeList != null) {
                                                missingId = R.id.tv_cancel
                                                val cancelText = ViewFinder.findChild(R.id.tv_cancel, view) as TextView?
                                                if (cancelText != null) {
                                                    // The root LinearLayout is passed twice, followed by
                                                    // the views found above.
                                                    binding = FragmentSearchBinding(
                                                        layout,
                                                        layout,
                                                        editText,
                                                        titleBar,
                                                        historyLayout,
                                                        typeLayout,
                                                        refreshLayout,
                                                        searchTitleLayout,
                                                        resultList,
                                                        historyList,
                                                        typeList,
                                                        cancelText
                                                    )
                                                    // Reached only when all eleven lookups succeed.
                                                    return layout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its full resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops main-thread events from reaching
        // binding!! after the view is gone.
        EventBus.getDefault().unregister(this)
        // Cancels any search still running for the view being torn down.
        searchJob?.let {
            it.cancel()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileDeleteEvent) {
        // indexOf compares with equals; with no results loaded, models is null and nothing
        // reloads.
        val position =
            binding!!.list.models?.indexOf(event.file)
        if (position != null && position != -1) {
            // Reloads only when the deleted file is among the shown results.
            reload()
        }
    }

    /**
     * Starts a new load without cancelling searchJob or changing which panel is visible.
     */
    override fun reload() {
        binding!!.refreshLayout.showLoading()
        binding!!.refreshLayout.A()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        // Reloads on every RefreshEvent2, whatever the query box holds.
        reload()
    }

    companion object {
        /**
         * The search screen over [path] (null: the whole device) for [fileType], as the file list
         * opens it; [mask] is R8's default-argument mask
         * of the factory (4: allScope left at its default, false).
         */
        @JvmStatic
        fun createFileFragment(path: FileModel?, fileType: Int, mask: Int) = SearchFragment().apply {
            // Only path and fileType are stored and mask is unused, so initView always reads
            // allScope as false.
            arguments = Bundle().apply {
                putSerializable("path", path)
                putInt("fileType", fileType)
            }
        }

        /** The same search screen, as the media pages open it. */
        @JvmStatic
        fun newFragment(path: FileModel?, fileType: Int, mask: Int) = createFileFragment(path, fileType, mask)

        /**
         * Reads "search_history" from the default MMKV store as a JSON array of strings. No entry
         * gives an empty list, and malformed JSON makes Gson throw JsonSyntaxException.
         */
        @JvmStatic
        fun loadSearchHistory(): List<String> {
            val jsonStr = MMKV.defaultMMKV().getString("search_history", null)
            return if (jsonStr != null) {
                HistoryJsonEncoder().fromJson(jsonStr, Array<String>::class.java)
                    .toList()
            } else emptyList<String>()
        }
    }
}
