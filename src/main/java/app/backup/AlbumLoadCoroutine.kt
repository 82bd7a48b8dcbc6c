/*
 * Runs one of several UI jobs, chosen by an integer kind, when invoked as a suspend function on a
 * coroutine scope. Kinds 1 and 4 load one page of an album or a person's files: they fetch the
 * page and the header info, sync the header and cover, fetch thumbnail URLs, build the list items
 * on the IO dispatcher, then feed them to a PageRefreshLayout. Kinds 2 and 3 adjust a folder
 * action menu's rows for the first selected folder. Any other kind adjusts a face action menu.
 * Each constructor fills only the fields its kinds read and leaves the rest null.
 */
package app.backup

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.AlbumDetailFragment2 as AlbumDetailFragment
import app.album.ui.AlbumPageActions as AlbumInfoBlock
import app.album.ui.AlbumPersonFragment
import app.album.ui.BaseAlbumFragment
import app.album.ui.CoverRefreshTask
import app.album.ui.AlbumFolderFragment as DirActionMenu
import app.album.ui.AlbumFolderFragment as DirMoreMenu
import app.album.ui.FaceAlbumFragment as FaceActionMenu
import app.album.ui.FilePageHasNext as PageHasMore
import app.album.ui.AlbumHeaderLoader as PageItemsTask
import app.album.ui.PersonAlbumAction as PersonInfoBlock
import app.album.ui.AlbumRecognizeTask as PersonRequestBlock
import app.album.ui.PersonRequestTask
import app.files2.BaseFragment as BaseActionMenu
import app.login.RequestAction as AlbumRequestBlock
import app.login.ActionDispatcher as CoverLoadedCallback
import app.mime.loadCover
import com.drake.net.internal.NetDeferred as DeferredWrapper
import app.listext.RecyclerUtils as RecyclerExt
import app.web.AlbumRequestCoroutine as AlbumRequestTask
import app.security.SpanUtils as FragmentLaunch
import com.drake.brv.PageRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.setEdit
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Every view and owner slot is typed Any? and cast back at the point of use by the branch that
 * owns it, so a kind must be paired with the constructor that fills its slots: a cast of a null or
 * wrongly typed slot throws. The three key fields are passed as null by each constructor shown.
 */
class AlbumLoadCoroutine private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val firstRow: Any?,
    private val secondRow: Any?,
    private val thirdRow: Any?,
    private val firstIcon: Any?,
    private val secondView: Any?,
    private val thirdView: Any?,
    private val firstKey: String?,
    private val secondKey: String?,
    private val thirdKey: String?,
    private val refreshLayout: Any?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Fills the owner, the three rows and the three icon or text views, and leaves refreshLayout
     * null, so it fits kinds 2, 3 and the face-menu branch; kinds 1 and 4 would fail when they
     * cast refreshLayout.
     */
    constructor(
        menu: BaseActionMenu,
        firstRow: LinearLayout,
        secondRow: LinearLayout,
        thirdRow: LinearLayout,
        firstIcon: ImageView,
        secondView: View,
        thirdView: View,
        kind: Int,
    ) : this(kind, menu, firstRow, secondRow, thirdRow, firstIcon, secondView, thirdView, null, null, null, null)

    /** The form the menu dialogs call: the same views, an unused continuation slot, then the kind. */
    constructor(
        menu: BaseActionMenu, firstRow: LinearLayout, secondRow: LinearLayout, thirdRow: LinearLayout,
        firstIcon: ImageView, secondView: View, thirdView: View, continuation: Any?, kind: Int,
    ) : this(menu, firstRow, secondRow, thirdRow, firstIcon, secondView, thirdView, kind)

    /**
     * Fills only the owner and refreshLayout, so it fits kinds 1 and 4; the menu branches would
     * fail when they cast the row slots.
     */
    constructor(fragment: BaseAlbumFragment, refreshLayout: PageRefreshLayout, kind: Int) :
        this(kind, fragment, null, null, null, null, null, null, null, null, null, refreshLayout)

    /** The form the pages' refresh setups call, with an unused continuation slot. */
    constructor(fragment: BaseAlbumFragment, refreshLayout: PageRefreshLayout, continuation: Any?, kind: Int) :
        this(fragment, refreshLayout, kind)

    /**
     * Each branch ends with Unit, and the early returns in the menu branches leave before any
     * delay or view change.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> {
                val layout = refreshLayout as PageRefreshLayout
                val fragment = owner as AlbumDetailFragment
                // Each request is awaited as soon as it is created, so the page request finishes
                // before the info request starts. The SupervisorJob in the context becomes the
                // parent of the async, so it is not a child of scope's job, and its failure does
                // not cancel scope the way a child failure would.
                val page = DeferredWrapper(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = AlbumRequestTask(AlbumRequestBlock(fragment, 28, layout), 18),
                    ),
                ).await() as AlbumFilePageResult
                // The info result is compared with the fragment's album below, so the header
                // follows the server copy without being rebuilt each time.
                val info = DeferredWrapper(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = AlbumRequestTask(AlbumInfoBlock(fragment, 5), 19),
                    ),
                ).await() as AlbumModel
                // Only a changed field is written, and each write calls notifyChange and updates
                // its own header view, so an unchanged album causes no rebinding.
                if (info.name != fragment.album.name) {
                    fragment.album.name = info.name
                    fragment.album.notifyChange()
                    fragment.viewBinding!!.albumName.text = fragment.album.name
                }
                if (info.imageCount != fragment.album.imageCount) {
                    fragment.album.imageCount = info.imageCount
                    fragment.album.notifyChange()
                    fragment.viewBinding!!.imageCount.text =
                        fragment.getString(R.string.home_album_pic_count, fragment.album.imageCount)
                }
                if (info.videoCount != fragment.album.videoCount) {
                    fragment.album.videoCount = info.videoCount
                    fragment.album.notifyChange()
                    (fragment.viewBinding!!.videoCount as TextView).text =
                        fragment.getString(R.string.home_album_video_count, fragment.album.videoCount)
                }
                if (info.coverUrl != fragment.album.coverUrl) {
                    // Three cover cases. If the local cover is empty and the server has one (local
                    // "" and server "a"), CoverRefreshTask runs with mode 0. If the server cover
                    // is empty, the cover is cleared here and the app bar is collapsed and
                    // disabled. If both are non-empty but differ, mode 1 is used.
                    if (fragment.album.coverUrl.length == 0) {
                        FragmentLaunch.launch(fragment, CoverRefreshTask(fragment, info, 0))
                    } else if (info.coverUrl.length == 0) {
                        // The cover was removed on the server side.
                        fragment.album.pubUrl = ""
                        fragment.album.coverUrl = info.coverUrl
                        fragment.album.notifyChange()
                        fragment.showCover(fragment.viewBinding!!.cover as ImageView, fragment.album.pubUrl)
                        (fragment.viewBinding!!.appBar as AppBarLayout).isEnabled = false
                        (fragment.viewBinding!!.appBar as AppBarLayout).setExpanded(false, false)
                    } else {
                        FragmentLaunch.launch(fragment, CoverRefreshTask(fragment, info, 1))
                    }
                }
                // The flag passed is true only when sortType is 1. The sorted result provides the
                // path list, the grouped map and the pubUrl update used below.
                val sorted = page.sortByDateDesc(fragment.sortType == 1)
                val paths: List<String> = sorted.collectAllPaths()
                // The thumbnail request is skipped when the page has no paths, so an empty page
                // costs only two requests.
                if (!paths.isEmpty()) {
                    val thumbs = DeferredWrapper(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = AlbumRequestTask(AlbumRequestBlock(fragment, 29, paths), 20),
                        ),
                    ).await() as ThumbResult
                    // Writes the returned path map into the sorted models before they are grouped
                    // and turned into items.
                    sorted.applyPubUrl(thumbs.pathMap)
                }
                // groupedFiles keeps the map as sorted, before any regrouping. hasNext comes
                // straight from the page result.
                fragment.groupedFiles = sorted.list
                fragment.hasNext = page.hasNext
                // The map is held in an ObjectRef so PageItemsTask reads whichever map is current
                // after the optional regroup. groupType 1 keeps the sorted grouping; any other
                // value regroups it.
                val groups = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
                groups.element = sorted.list
                val groupType = fragment.groupType
                if (groupType != 1) {
                    groups.element = BaseAlbumFragment.regroup(groups.element, groupType)
                }
                val items = ArrayList<Any?>()
                // PageItemsTask fills items on the IO dispatcher. withContext suspends until it
                // returns, so items is complete before it is checked below.
                withContext(Dispatchers.IO, PageItemsTask(groups, layout, fragment, items, 0))
                // Empty-state example: a page with no items but an album with 0 images and 3
                // videos still shows contentLayout, because only 0 and 0 hides it. The bottom bar
                // is hidden whenever the page is empty.
                if (items.isEmpty()) {
                    (fragment.viewBinding!!.emptyTitle as TextView).text = fragment.album.name
                    (fragment.viewBinding!!.bottomBar as FrameLayout).visibility = View.GONE
                    (fragment.viewBinding!!.contentLayout as RelativeLayout).visibility =
                        if (info.imageCount != 0 || info.videoCount != 0) View.VISIBLE else View.GONE
                } else {
                    (fragment.viewBinding!!.contentLayout as RelativeLayout).visibility = View.VISIBLE
                    // The bottom bar is shown only outside selection mode, so an open selection
                    // keeps its own controls.
                    if (!RecyclerExt.adapterOf(fragment.viewBinding!!.recyclerView as RecyclerView).toggleMode) {
                        (fragment.viewBinding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
                    }
                }
                // The hasMore value is built from the page with mode 0, while the person branch
                // passes 2.
                layout.addData(items, hasMore = PageHasMore(page, 0))
                // Items loaded while in selection mode join it right away.
                if (RecyclerExt.adapterOf(fragment.viewBinding!!.recyclerView as RecyclerView).toggleMode) {
                    // Only AlbumFileModel entries are collected, so the other entries that
                    // PageItemsTask adds to items are left out of selection mode.
                    val models = ArrayList<AlbumFileModel>()
                    for (item in items) {
                        if (item is AlbumFileModel) {
                            models.add(item)
                        }
                    }
                    if (!models.isEmpty()) {
                        // Any new file resets the select-all label, since the newly added files
                        // arrive unselected.
                        fragment.viewBinding!!.selectAll.setText(R.string.file_select_all)
                    }
                    for (model in models) {
                        // Each new model is put into edit state and notified one by one, so its
                        // bound view redraws with a selection control.
                        model.setEdit(true)
                        model.notifyChange()
                    }
                }
                Unit
            }
            2 -> {
                // The first row is held as a plain View because only its visibility and enabled
                // state are changed.
                val row: View = firstRow as LinearLayout
                val menu = owner as DirActionMenu
                // With nothing selected the menu is left as it is and no delay is taken.
                if (menu.selectedDirs().isEmpty()) {
                    return Unit
                }
                // After the 100 ms wait the selection is read again rather than reused, so the
                // first folder is whatever is selected at that moment.
                delay(100L)
                val dir = menu.selectedDirs().get(0) as GalleyDirModel
                // The first row is hidden for the default folder.
                if (dir.isDefault) {
                    row.visibility = View.GONE
                }
                // A status of 1 disables all three rows and swaps each icon to its disabled
                // drawable. It does this separately from the isDefault check, so a default folder
                // with status 1 gets both changes.
                if (dir.status == 1) {
                    (secondRow as LinearLayout).isEnabled = false
                    (thirdRow as LinearLayout).isEnabled = false
                    row.isEnabled = false
                    (firstIcon as ImageView).setImageResource(R.drawable.ic_menu_scan_disable)
                    (secondView as ImageView).setImageResource(R.drawable.ic_menu_rename_disable)
                    (thirdView as ImageView).setImageResource(R.drawable.ic_menu_delete_disable)
                }
                Unit
            }
            3 -> {
                // Same steps as kind 2, with the owner cast to DirMoreMenu instead of
                // DirActionMenu.
                val row: View = firstRow as LinearLayout
                val menu = owner as DirMoreMenu
                if (menu.selectedDirs().isEmpty()) {
                    return Unit
                }
                delay(100L)
                val dir = menu.selectedDirs().get(0) as GalleyDirModel
                if (dir.isDefault) {
                    row.visibility = View.GONE
                }
                if (dir.status == 1) {
                    (secondRow as LinearLayout).isEnabled = false
                    (thirdRow as LinearLayout).isEnabled = false
                    row.isEnabled = false
                    (firstIcon as ImageView).setImageResource(R.drawable.ic_menu_scan_disable)
                    (secondView as ImageView).setImageResource(R.drawable.ic_menu_rename_disable)
                    (thirdView as ImageView).setImageResource(R.drawable.ic_menu_delete_disable)
                }
                Unit
            }
            4 -> {
                val layout = refreshLayout as PageRefreshLayout
                val fragment = owner as AlbumPersonFragment
                // Person page load. It follows kind 1 step by step, but uses PersonRequestTask
                // blocks, the fragment's person and mode 2 for items and hasMore.
                val page = DeferredWrapper(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = PersonRequestTask(PersonRequestBlock(fragment, 10, layout), 1),
                    ),
                ).await() as AlbumFilePageResult
                val info = DeferredWrapper(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = PersonRequestTask(PersonInfoBlock(fragment, 5), 2),
                    ),
                ).await() as AlbumRecognizeModel
                // Only the name and samples are synced here, and each change updates its header
                // view and notifies.
                if (info.name != fragment.person.name) {
                    fragment.person.name = info.name
                    fragment.person.notifyChange()
                    fragment.viewBinding!!.albumName.text = fragment.person.name
                }
                if (info.samples != fragment.person.samples) {
                    fragment.person.samples = info.samples
                    fragment.person.notifyChange()
                    fragment.viewBinding!!.imageCount.text =
                        fragment.getString(R.string.home_album_pic_count, fragment.person.samples)
                }
                if (info.coverUrl != fragment.person.coverUrl) {
                    // Unlike kind 1, there is no case for an empty local cover. An empty server
                    // cover clears the four cover fields, loads "" into the cover view and
                    // collapses the app bar. Any other new cover goes to showFaceCover along with
                    // the post path.
                    if (info.coverUrl.length == 0) {
                        // The cover was removed on the server side.
                        fragment.person.pubUrl = ""
                        fragment.person.postPath = ""
                        fragment.person.pubCoverUrl = ""
                        fragment.person.coverUrl = ""
                        fragment.person.notifyChange()
                        loadCover(fragment.viewBinding!!.cover as ImageView, "")
                        (fragment.viewBinding!!.appBar as AppBarLayout).isEnabled = false
                        (fragment.viewBinding!!.appBar as AppBarLayout).setExpanded(false, false)
                    } else {
                        val coverUrl = info.coverUrl
                        val cover = if (coverUrl.length == 0) null else coverUrl
                        // The callback receives the fetched info, with CoverLoadedCallback built
                        // using mode 23.
                        fragment.showFaceCover(info.postPath, cover, CoverLoadedCallback(fragment, 23, info))
                    }
                }
                val sorted = page.sortByDateDesc(fragment.sortType == 1)
                val paths: List<String> = sorted.collectAllPaths()
                if (!paths.isEmpty()) {
                    val thumbs = DeferredWrapper(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = PersonRequestTask(PersonRequestBlock(fragment, 11, paths), 3),
                        ),
                    ).await() as ThumbResult
                    sorted.applyPubUrl(thumbs.pathMap)
                }
                fragment.groupedFiles = sorted.list
                fragment.hasNext = page.hasNext
                val groups = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
                groups.element = sorted.list
                val groupType = fragment.groupType
                if (groupType != 1) {
                    groups.element = BaseAlbumFragment.regroup(groups.element, groupType)
                }
                val items = ArrayList<Any?>()
                // Mode 2 builds the items for the person page; kind 1 passes 0.
                withContext(Dispatchers.IO, PageItemsTask(groups, layout, fragment, items, 2))
                // The empty state keeps contentLayout visible unless samples is 0. For example,
                // samples 5 with no items still shows it.
                if (items.isEmpty()) {
                    (fragment.viewBinding!!.emptyTitle as TextView).text = fragment.person.name
                    (fragment.viewBinding!!.bottomBar as FrameLayout).visibility = View.GONE
                    (fragment.viewBinding!!.contentLayout as RelativeLayout).visibility =
                        if (info.samples == 0) View.GONE else View.VISIBLE
                } else {
                    (fragment.viewBinding!!.contentLayout as RelativeLayout).visibility = View.VISIBLE
                    if (!RecyclerExt.adapterOf(fragment.viewBinding!!.recyclerView as RecyclerView).toggleMode) {
                        (fragment.viewBinding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
                    }
                }
                // After adding the data, the same selection-mode step as kind 1 follows.
                layout.addData(items, hasMore = PageHasMore(page, 2))
                // Items loaded while in selection mode join it right away.
                if (RecyclerExt.adapterOf(fragment.viewBinding!!.recyclerView as RecyclerView).toggleMode) {
                    val models = ArrayList<AlbumFileModel>()
                    for (item in items) {
                        if (item is AlbumFileModel) {
                            models.add(item)
                        }
                    }
                    if (!models.isEmpty()) {
                        fragment.viewBinding!!.selectAll.setText(R.string.file_select_all)
                    }
                    for (model in models) {
                        model.setEdit(true)
                        model.notifyChange()
                    }
                }
                Unit
            }
            else -> {
                // Face menu. It returns early when no face is selected, then waits 100 ms before
                // reading the list type.
                val menu = owner as FaceActionMenu
                if (menu.selectedFaces().isEmpty()) {
                    return Unit
                }
                delay(100.toDuration(DurationUnit.MILLISECONDS))
                // With listType 1, the three rows are hidden and the remaining action becomes
                // "show" and "cancel hide". Otherwise, a non-zero pinnedAt on the first selected
                // face relabels the third view as "cancel pin".
                if (menu.listType == 1) {
                    (firstRow as LinearLayout).visibility = View.GONE
                    (secondRow as LinearLayout).visibility = View.GONE
                    (thirdRow as LinearLayout).visibility = View.GONE
                    (firstIcon as ImageView).setImageResource(R.drawable.ic_opr_show)
                    (secondView as TextView).setText(R.string.home_album_face_action_cancel_hide)
                } else if ((menu.selectedFaces().get(0) as AlbumRecognizeModel).pinnedAt != 0L) {
                    (thirdView as TextView).setText(R.string.home_album_face_action_cancel_pin)
                }
                Unit
            }
        }
    }
}
