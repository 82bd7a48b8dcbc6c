/*
 * Shows the files that match a search keyword in a four-column grid with drag selection, and keeps
 * the loaded models in step with file events posted on EventBus. onCreateView checks and binds the
 * layout. initView sets up the list, its decorations, the selection helper and event registration,
 * and initData reads the keyword and starts loading. Selection runs through the adapter's toggle
 * mode: the drag helper and the title-bar buttons change the checked positions,
 * updateSelectionText reflects them, and a back press leaves the mode. Rename and favourite events
 * patch matching models in place, while refresh events and matching delete events reload the page.
 */
package app.album.ui

import com.drake.brv.DividerOrientation

import com.drake.brv.utils.setup

import com.drake.brv.utils.bindingAdapter

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FileModel
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.mime.ViewUtils
import app.mime.getFileName
import app.security.ViewFinder
import app.serializer.FileDeleteEvent
import app.serializer.FileRenameEvent
import app.serializer.GalleyFavoriteEvent
import app.serializer.RefreshEvent2
import app.serializer.SearchRefreshEvent
import app.widget.DragSelectHelper
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.dalmerix.cloud.databinding.FragmentSearchFilesBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.grid
import com.drake.brv.utils.getBindingAdapter

class SearchFilesFragment : FileActionsFragment() {
    lateinit var binding: FragmentSearchFilesBinding
    var selectionHelper: DragSelectHelper? = null
    var keyword: String = ""

    /**
     * Returns only the checked items of type AlbumFileModel, each converted with toFileModel. An
     * empty list means nothing is checked.
     */
    override fun getSelectedFiles(): List<FileModel> {
        return binding.rv.getBindingAdapter().getCheckedModels<AlbumFileModel>().map { it.toFileModel() }
    }

    override fun initData() {
        // The keyword is required, so a missing "keyWord" argument makes the !! throw. It stays as
        // the title until selection mode replaces it.
        keyword = requireArguments().getString("keyWord")!!
        (binding.titleBar.titleText as TextView).setText(keyword)
        val page = binding.page
        // The refresh callback is attached before showLoading, so the page already has a handler
        // when loading starts.
        page.onRefresh(FileListLambda(this, 0)::invoke)
        page.showLoading()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        ViewUtils.setOnClickAction(
            binding.titleBar.backButton as ImageView,
            FileListLambda(this, 1)
        )
        (binding.titleBar.cancel as TextView).setOnClickListener(
            SelectAllClickListener(
                this,
                0
            )
        )
        (binding.titleBar.selectAllText as TextView).setOnClickListener(
            SelectAllClickListener(
                this,
                1
            )
        )
        val rv: RecyclerView = binding.rv
        // Sets four columns; the GRID and VERTICAL decorations each use a space value of 2 between
        // cells.
        rv.grid(4)
        val decoration = SpaceItemDecoration(rv.getContext())
        decoration.orientation = DividerOrientation.GRID
        decoration.setSpace(2)
        rv.addItemDecoration(decoration)
        val decoration2 = SpaceItemDecoration(rv.getContext())
        decoration2.orientation = DividerOrientation.VERTICAL
        decoration2.setSpace(2)
        rv.addItemDecoration(decoration2)
        rv.setup(AlbumFileListHandler(this, 0)::invoke)
        setupAdapter(true)
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onDestroyView unregisters, which lets a recreated view register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun setupAdapter(isManual: Boolean) {
        // Detaches and stops any earlier helper before building a new one, so only one
        // DragSelectHelper handles touches on the list at a time.
        selectionHelper?.let {
            binding.rv.removeOnItemTouchListener(it)
            it.cancelDrag()
        }
        val rv: RecyclerView = binding.rv
        val helper = DragSelectHelper(
            rv,
            isManual,
            AlbumFileListHandler(this, 1),
            AlbumPageStateAction(
                this,
                0
            ),
            AlbumPageStateAction(
                this,
                1
            )
        )
        selectionHelper = helper
        binding.rv.addOnItemTouchListener(helper)
    }

    fun updateSelectionText(allSelected: Boolean) {
        // Outside toggle mode the title keeps showing the keyword, so nothing is rewritten.
        if (!binding.rv.getBindingAdapter().isToggleMode) {
            return
        }
        (binding.titleBar.titleText as TextView).setText(
            getString(
                R.string.file_selected_title,
                binding.rv.getBindingAdapter().checkedPositions.size.toString()
            )
        )
        // The title count comes from checkedPositions, so 3 checked items put "3" into the title.
        // When all items are selected the button offers to clear the selection; otherwise it
        // offers to select all.
        if (allSelected) {
            (binding.titleBar.selectAllText as TextView).setText(R.string.file_select_nothing)
        } else {
            (binding.titleBar.selectAllText as TextView).setText(R.string.file_select_all)
        }
    }

    override fun onBackPressed(): Boolean {
        // In toggle mode, back leaves selection mode, unchecks every item and consumes the press;
        // otherwise the base class decides.
        if (binding.rv.getBindingAdapter().isToggleMode) {
            binding.rv.bindingAdapter.run { toggle(false); checkedAll(false) }
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_search_files, container, false)
        val content = inflate as LinearLayout
        // id always holds the view currently being looked up, so a failed lookup such as rv makes
        // the exception name that resource. The binding is created only when every required view
        // exists.
        var id = R.id.include_titlebar
        val titleBarView = ViewFinder.findChildViewById(R.id.include_titlebar, inflate) as View?
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.ll_result
            if ((ViewFinder.findChildViewById(R.id.ll_result, inflate) as LinearLayout?) != null) {
                id = R.id.page
                val page = ViewFinder.findChildViewById(R.id.page, inflate) as PageRefreshLayout?
                if (page != null) {
                    id = R.id.rv
                    val rv = ViewFinder.findChildViewById(R.id.rv, inflate) as RecyclerView?
                    if (rv != null) {
                        id = R.id.tv_count
                        val tvCount = ViewFinder.findChildViewById(R.id.tv_count, inflate) as TextView?
                        if (tvCount != null) {
                            id = R.id.tv_name
                            val tvName = ViewFinder.findChildViewById(R.id.tv_name, inflate) as TextView?
                            if (tvName != null) {
                                binding = FragmentSearchFilesBinding.bind(content)
                                return content
                            }
                        }
                    }
                }
            }
        }
        val resourceName = inflate.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The drag is stopped and the helper dropped along with the view. The subscription also
        // ends, so events no longer reach a destroyed binding.
        selectionHelper?.cancelDrag()
        selectionHelper = null
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileRenameEvent) {
        val desPath = event.desPath
        val originalPath = event.originalPath
        // Consume one rename event while the flag is set
        if (isMultiSelect) {
            isMultiSelect = false
            return
        }
        // Renames only the first model whose path equals the old path. Its name is taken from the
        // new path, and notifyChange refreshes its cell without reloading the list.
        val m = binding.rv.getBindingAdapter().models
            ?.filterIsInstance<AlbumFileModel>()
            ?.find { it.path == originalPath }
        if (originalPath == m?.path) {
            m!!.name = getFileName(desPath)
            m.path = desPath
            m.notifyChange()
        }
    }

    override fun reload() {
        binding.page.showLoading()
        binding.page.A()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        // Both refresh events lead to the same full reload.
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchRefreshEvent) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GalleyFavoriteEvent) {
        val list = binding.rv.getBindingAdapter().models?.filterIsInstance<AlbumFileModel>()
        // Each posted path that matches a loaded model gets isFavorite set to event.add; paths
        // that are not in the list are ignored.
        event.paths.map { path ->
            val model = list?.find { it.path == path }
            if (model != null) {
                model.isFavorite = event.add
                model.notifyChange()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileDeleteEvent) {
        // A delete reloads the whole page, but only when the deleted file's path is among the
        // loaded models; other deletions are ignored.
        val find = binding.rv.getBindingAdapter().models
            ?.filterIsInstance<AlbumFileModel>()
            ?.find { it.path == event.file.path }
        if (find != null) {
            reload()
        }
    }
}
