/*
 * Shows recognized faces in a three-column grid, loaded through a PageRefreshLayout and reloaded
 * on any RefreshEvent from EventBus. The face view, sort field and sort type are read from an MMKV
 * store, keyed by the view model's cache key, into three fields; resetSortOptions reads them
 * again. Selection uses the adapter's toggle mode, which Back, toggleSelectMode and
 * updateSelectionTitle all check or change. A DragSelectHelper, replaced through setupScroll, lets
 * a drag tick several faces.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.b1_2
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.serializer.RefreshEvent
import app.widget.DragSelectHelper
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.grid
import com.drake.brv.utils.getBindingAdapter

class FaceAlbumFragment : BaseFragment() {

    lateinit var binding: b1_2

    var dialog: CustomDialog? = null

    /**
     * lateinit: reading it before initView assigns it, for example through resetSortOptions,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var remKv: MMKV

    /**
     * These defaults match the decode defaults: view type 0, sort field 1, sort type 1.
     */
    var faceViewType: Int = 0

    var selectedCount: Int = 0

    var sortField: Int = 1

    var sortType: Int = 1

    /**
     * Null until setupScroll runs, and null again after onDestroyView.
     */
    var scrollListener: DragSelectHelper? = null

    // The names the selection handlers (SelectionChangeListener) use for the members here: which persons the page
    // lists (the title's popup row: 0 the shown ones, 1 the hidden ones; the request's status).
    val mode get() = selectedCount

    /** The filter dialog's view option (0 name and count, 1 name only, 2 count only; same value as faceViewType). */
    var searchType: Int
        get() = faceViewType
        set(value) { faceViewType = value }

    val actionDialog get() = dialog

    /** The selection flow's name for the face menu dialog. */
    var filterDialog by ::dialog

    val dragSelectHelper get() = scrollListener

    /** The face menu's names: the checked faces, and which faces the page lists (1 = hidden ones). */
    fun selectedFaces() = checkedItems
    val listType get() = selectedCount

    fun updateCheckAllState(allSelected: Boolean) = updateSelectionTitle(allSelected)

    fun getHostContext() = requireContext()

    /** The checked faces (the page's action bar acts on them). */
    @get:JvmName("checkedFaces")
    val checkedItems: List<AlbumRecognizeModel> get() = getCheckedItems().filterIsInstance<AlbumRecognizeModel>()

    /** The title bar's Cancel, and the end of an action on the ticked faces: select mode ends with no ticks, as on Back. */
    fun toggleSelectMode() = (binding.e as RecyclerView).bindingAdapter.run { toggle(false); checkedAll(false) }

    /** The sort dialog was left without saving: its choices go back to the stored ones. */
    fun resetSortOptions() {
        faceViewType = remKv.decodeInt("face_view_type", 0)
        sortField = remKv.decodeInt("face_sort_field", 1)
        sortType = remKv.decodeInt("face_sort_type", 1)
    }

    /** The list's drag selection: started by a long press outside select mode, by a plain drag inside it. */
    fun setSwipeEnabled(longPress: Boolean) = setupScroll(longPress)

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.b as LinearLayout)
        val titleBar = binding.c as TitleBarBinding
        (titleBar.titleText as TextView).setText(R.string.home_album_category_face)
        // The back button, right filter icon, title text and left text get AlbumPageClickHandler
        // indexes 1 to 4, in that order.
        ViewUtils.setOnClickAction(
            titleBar.backButton as ImageView,
            AlbumPageClickHandler(this, 1)
        )
        titleBar.ivRight.visibility = View.VISIBLE
        (titleBar.ivRight as ImageView).setImageResource(R.drawable.ic_menu_filter)
        ViewUtils.setOnClickAction(
            titleBar.ivRight,
            AlbumPageClickHandler(this, 2)
        )
        ViewUtils.setOnClickAction(
            titleBar.titleText as TextView,
            AlbumPageClickHandler(this, 3)
        )
        ViewUtils.setOnClickAction(titleBar.leftText as TextView, AlbumPageClickHandler(this, 4))

        // The store must be open before the three decode calls below.
        remKv = MMKV.mmkvWithID(
            mainViewModel.getCacheKey()
        )

        faceViewType = remKv.decodeInt("face_view_type", 0)
        sortField = remKv.decodeInt("face_sort_field", 1)
        sortType = remKv.decodeInt("face_sort_type", 1)

        val recyclerView = binding.e as RecyclerView
        recyclerView.grid(3)
        val decoration = SpaceItemDecoration(recyclerView.context)
        decoration.orientation = DividerOrientation.VERTICAL
        decoration.setSpacing(14)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setup(AlbumRecognizeSetup(this, 2)::invoke)

        // true starts drag selection by long press, since the page is not yet in select mode.
        setupScroll(
            true
        )
        // EventBus throws if the same subscriber registers twice, so a repeated initView skips
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The state layout's b slot takes AlbumRecognizeSetup index 0. onRefresh is set before
     * showLoading so that the load started there has a handler.
     */
    override fun initData() {
        (binding.d as PageRefreshLayout).stateLayout?.b =
            AlbumRecognizeSetup(this, 0)

        val refreshLayout = binding.d as PageRefreshLayout
        refreshLayout.onRefresh(AlbumPageClickHandler(this, 0)::invoke)
        refreshLayout.showLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = b1_2.c(
            inflater,
            container
        )
        return binding.a as LinearLayout
    }

    /**
     * In toggle mode, Back leaves that mode, unticks every face and returns true, so the press
     * goes no further; otherwise the base fragment decides.
     */
    override fun onBackPressed(): Boolean {
        val adapter = (binding.e as RecyclerView).getBindingAdapter()
        if (adapter.toggleMode) {
            adapter.toggle(false)
            adapter.checkedAll(false)
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any drag in progress is cancelled and the helper is dropped. Unregistering stops
        // RefreshEvent calls from reaching a page that has no views.
        scrollListener?.cancelDrag()
        scrollListener = null
        EventBus.getDefault().unregister(
            this
        )
    }

    fun setupScroll(
        isCanDrag: Boolean
    ) {
        // An earlier helper is detached and its drag cancelled first, so only one helper handles
        // touches on the list.
        val listener = scrollListener
        if (listener != null) {
            (binding.e as RecyclerView).removeOnItemTouchListener(listener)
            listener.cancelDrag()
        }
        // Its callbacks are AlbumRecognizeSetup index 3 and RefreshStateHandler indexes 0 and 1,
        // all bound to this fragment.
        val helper = DragSelectHelper(
            binding.e as RecyclerView,
            isCanDrag,
            AlbumRecognizeSetup(this, 3)::invoke,
            RefreshStateHandler(this, 0)::invoke,
            RefreshStateHandler(this, 1)::invoke
        )
        scrollListener = helper
        (binding.e as RecyclerView).addOnItemTouchListener(helper)
    }

    fun updateSelectionTitle(allSelected: Boolean) {
        // Outside toggle mode the title is left unchanged.
        if (!(binding.e as RecyclerView).bindingAdapter.toggleMode) {
            return
        }

        ((binding.c as TitleBarBinding).titleText as TextView).text = getString(
            R.string.file_selected_title,
            (binding.e as RecyclerView).getBindingAdapter()
                .checkedPosition.size.toString()
        )
        // The title shows the checked count, for example 3 when three positions are checked. The
        // label then reads select nothing if allSelected is true, otherwise select all.
        if (allSelected) {
            ((binding.c as TitleBarBinding).selectAllText as TextView).setText(R.string.file_select_nothing)
            return
        }
        ((binding.c as TitleBarBinding).selectAllText as TextView).setText(R.string.file_select_all)
    }

    fun getCheckedItems(): ArrayList<Any?> {
        // The new ArrayList is a snapshot, so later checks in the adapter do not change a list
        // that was already returned.
        return ArrayList((binding.e as RecyclerView).bindingAdapter
            .getCheckedModels<Any?>())
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * MAIN thread mode delivers the event on the main thread, where refreshPage touches views. The
     * event's contents are not read, so every RefreshEvent reloads the page.
     */
    fun onMessageEvent(event: RefreshEvent) {
        refreshPage()
    }

    fun refreshPage() {
        (binding.d as PageRefreshLayout).showLoading()
        (binding.d as PageRefreshLayout).A()
    }
}
