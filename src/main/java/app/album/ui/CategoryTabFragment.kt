/*
 * Builds the category tab. onCreateView inflates the layout and checks that each required child
 * view exists before binding it. initView wires the title bar, two horizontal lists, one linear
 * list and the favourites collage to AlbumListActionHandler and AlbumActionLambda. initData opens
 * the MMKV store, registers for events and gives the page its refresh handler
 * (AlbumListActionHandler action 0). Favourite, album-change and refresh events call refreshPage
 * on the main thread, and so does the first category refresh event; later category refresh events
 * take a different call.
 */
package app.album.ui

import com.dalmerix.cloud.bean.AlbumFileModel
import com.drake.brv.utils.setup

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
import app.security.ViewFinder as ChildViews
import com.dalmerix.cloud.databinding.FragmentTabCategoryBinding
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.serializer.AlbumChangeEvent
import app.serializer.CategoryRefreshEvent
import app.serializer.GalleyFavoriteEvent
import app.serializer.RefreshEvent
import com.tencent.mmkv.MMKV
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.album.FavoriteCollageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.utils.linear

class CategoryTabFragment : BaseFragment() {

    lateinit var binding: FragmentTabCategoryBinding
    /**
     * Set to true by the first CategoryRefreshEvent and never reset here, so only that one event
     * calls refreshPage.
     */
    var loaded = false
    /**
     * Null until initData opens it with the main view model's cache key as its id.
     */
    var kv: MMKV? = null
    var pendingState: Any = emptyList<Any>()
    var selectedPosition = 0

    /** The favourites the collage shows (its taps open them) and how many there are. */
    var selectedFiles: List<AlbumFileModel> = emptyList()
    var totalCount = 0

    override fun initData() {
        // Each distinct cache key gives a separate MMKV store.
        kv = MMKV.mmkvWithID(this.mainViewModel.getCacheKey())
        // Balanced by the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so this must not run again before that unregister.
        EventBus.getDefault().register(this)
        (binding.page as PageRefreshLayout).C(false)
        (binding.page as PageRefreshLayout).onRefresh(AlbumListActionHandler(this, 0)::invoke)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content as LinearLayout)
        ((binding.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.home_category_tab)
        // The integer picks the handler's action: 0 is used for the page above, 1–5 for these
        // taps (2 the tags, 3 the favourites, 4 the persons, 5 the all-hidden persons' hint).
        ViewUtils.setOnClickAction((binding.titleBar as TitleBarBinding).ivRight as ImageView, AlbumListActionHandler(this, 1))
        ViewUtils.setOnClickAction(binding.tvTagCount as TextView, AlbumListActionHandler(this, 2))
        ViewUtils.setOnClickAction(binding.llFavorite as LinearLayout, AlbumListActionHandler(this, 3))
        ViewUtils.setOnClickAction(binding.llFace, AlbumListActionHandler(this, 4))
        ViewUtils.setOnClickAction(binding.llFaceEmpty as LinearLayout, AlbumListActionHandler(this, 5))
        (binding.rvTag as RecyclerView).linear(RecyclerView.HORIZONTAL)
        // Each list is set up for what it shows (AlbumActionLambda 10 tags, 11 persons, 8 smart
        // albums); spacing differs per list: tags 8, persons 10, smart albums 16.
        val itemDec2 = SpaceItemDecoration((binding.rvTag as RecyclerView).context)
        itemDec2.setSpacing(8)
        (binding.rvTag as RecyclerView).addItemDecoration(itemDec2)
        (binding.rvTag as RecyclerView).setup(AlbumActionLambda(10, this)::invoke)
        (binding.rvFace as RecyclerView).linear(RecyclerView.HORIZONTAL)
        val itemDec3 = SpaceItemDecoration((binding.rvFace as RecyclerView).context)
        itemDec3.setSpacing(10)
        (binding.rvFace as RecyclerView).addItemDecoration(itemDec3)
        (binding.rvFace as RecyclerView).setup(AlbumActionLambda(11, this)::invoke)
        (binding.rvSmart as RecyclerView).linear()
        val itemDec1 = SpaceItemDecoration((binding.rvSmart as RecyclerView).context)
        itemDec1.setSpacing(16)
        (binding.rvSmart as RecyclerView).addItemDecoration(itemDec1)
        (binding.rvSmart as RecyclerView).setup(AlbumActionLambda(8, this)::invoke)
        (binding.favoriteCollage as FavoriteCollageView).setOnItemClick(AlbumActionLambda(9, this))
    }

    /**
     * Called from every event handler below, but for CategoryRefreshEvent only the first time.
     */
    fun refreshPage() {
        (binding.page as PageRefreshLayout).showLoading()
        (binding.page as PageRefreshLayout).A()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false: the container only supplies layout params, and the returned view
        // is attached by the framework.
        val view = inflater.inflate(R.layout.fragment_tab_category, container, false)
        // The root must be a LinearLayout, otherwise this cast throws. It is passed twice to
        // the binding, as root and as content.
        val layout = view as LinearLayout
        // Remembers the id of the view being looked up, for the error message
        var i = R.id.favorite_collage
        // Each lookup runs only if the previous view was found, and i is set before it, so at the
        // throw i names the first missing id. For example, if ll_tag is absent, the message is the
        // fixed prefix followed by the full resource name ending in id/ll_tag.
        val favoriteCollage = ChildViews.find(R.id.favorite_collage, view) as FavoriteCollageView?
        if (favoriteCollage != null) {
            i = R.id.include_titlebar
            val includeTitlebar = ChildViews.find(R.id.include_titlebar, view)
            if (includeTitlebar != null) {
                // The title bar is an included layout, so it gets its own binding; a missing
                // include fails the same way as any other view.
                val titleBar = TitleBarBinding.bind(includeTitlebar)
                i = R.id.iv_face_empty
                // The nullable casts only cover absent views; a view of another class throws
                // ClassCastException here rather than reaching the message below.
                val ivFaceEmpty = ChildViews.find(R.id.iv_face_empty, view) as ImageView?
                if (ivFaceEmpty != null) {
                    i = R.id.ll_face
                    val llFace = ChildViews.find(R.id.ll_face, view) as LinearLayout?
                    if (llFace != null) {
                        i = R.id.ll_face_empty
                        val llFaceEmpty = ChildViews.find(R.id.ll_face_empty, view) as LinearLayout?
                        if (llFaceEmpty != null) {
                            i = R.id.ll_favorite
                            val llFavorite = ChildViews.find(R.id.ll_favorite, view) as LinearLayout?
                            if (llFavorite != null) {
                                i = R.id.ll_tag
                                val llTag = ChildViews.find(R.id.ll_tag, view) as LinearLayout?
                                if (llTag != null) {
                                    i = R.id.page
                                    val page = ChildViews.find(R.id.page, view) as PageRefreshLayout?
                                    if (page != null) {
                                        i = R.id.rl_tag_title
                                        // rl_tag_title is only checked for presence and is not
                                        // kept.
                                        if (ChildViews.find(R.id.rl_tag_title, view) as RelativeLayout? != null) {
                                            i = R.id.rv_face
                                            val rvFace = ChildViews.find(R.id.rv_face, view) as RecyclerView?
                                            if (rvFace != null) {
                                                i = R.id.rv_smart
                                                val rvSmart = ChildViews.find(R.id.rv_smart, view) as RecyclerView?
                                                if (rvSmart != null) {
                                                    i = R.id.rv_tag
                                                    val rvTag = ChildViews.find(R.id.rv_tag, view) as RecyclerView?
                                                    if (rvTag != null) {
                                                        i = R.id.tv_face_count
                                                        val tvFaceCount = ChildViews.find(R.id.tv_face_count, view) as TextView?
                                                        if (tvFaceCount != null) {
                                                            i = R.id.tv_face_empty
                                                            val tvFaceEmpty = ChildViews.find(R.id.tv_face_empty, view) as TextView?
                                                            if (tvFaceEmpty != null) {
                                                                i = R.id.tv_tag_count
                                                                val tvTagCount = ChildViews.find(R.id.tv_tag_count, view) as TextView?
                                                                if (tvTagCount != null) {
                                                                    // Reached only when all fifteen ids were found; the
                                                                    // binding is built from the root layout and kept by
                                                                    // this fragment.
                                                                    this.binding = FragmentTabCategoryBinding.bind(layout)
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
                    }
                }
            }
        }
        // i always holds one of the R.id values above, so getResourceName can resolve it to
        // package, type and entry name for the message.
        val resourceName = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, no event handler runs against the binding of a destroyed view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The handlers run on the main thread because they touch the page view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GalleyFavoriteEvent) {
        refreshPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlbumChangeEvent) {
        refreshPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent) {
        refreshPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CategoryRefreshEvent) {
        // Only the first event does the full refresh. After that the page refreshes in place.
        if (!this.loaded) {
            refreshPage()
            // The flag is set only after refreshPage has been called, so the full path runs
            // exactly once.
            this.loaded = true
        } else {
            (binding.page as PageRefreshLayout).h()
        }
    }
}
