/*
 * Runs a screen's page load or the encrypted-space login as one coroutine body, with the
 * constructor slots cast by kind. Both album loads take the same path. They fetch a file page,
 * refresh the header from a second record, sort the files by date, fetch thumbnail URLs for their
 * paths and group the files by period. AlbumHeaderLoader then builds the items, which go onto the
 * PageRefreshLayout; in selection mode the new rows are marked editable. Each request is awaited
 * before the next starts, so thumbnails and items come from the same page.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.login

import app.album.ui.AlbumDetailFragment
import app.album.ui.AlbumHeaderLoader
import app.album.ui.AlbumRecognizeTask as AlbumRequestBlock
import app.album.ui.AlbumTagCoverLoader
import app.album.ui.AlbumTagFragment
import app.album.ui.FilePageHasNext
import app.album.ui.AlbumDetailFragment as PersonAlbumFragment
import app.album.ui.FaceAlbumLoader as PersonRequestBlock
import app.album.ui.CloudApiCoroutine as TagAlbumFetch
import app.album.ui.AlbumTagActions as TagRequestBlock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.google.android.material.appbar.AppBarLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.AlbumTagPageResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.ThumbResult
import app.log.LogHelper as AppExt
import app.player.MediaFileFilter as SubtitleFileFilter
import com.dalmerix.cloud.bean.parent
import app.player.VideoPlayerFragment as SubtitleSelectFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.mime.FileTypes
import app.mime.loadAvatar
import app.album.ui.BaseAlbumFragment
import java.io.File
import kotlin.jvm.internal.Ref
import com.drake.net.internal.NetDeferred
import kotlin.coroutines.Continuation
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.device3.ApiCallCoroutine
import app.device3.CloudRequestLambda
import app.efs.EfsLoginFragment
import app.filebrowser.FileListFragment
import app.mime.FeatureFlags
import app.util5.getNativeApis

/**
 * The page loads the screens launch on their scopes, as the callers build them:
 * CloudTaskCoroutine(owner, layout, null, kind) (kind 3 the face album page of
 * AlbumDetailFragment, 4 the tag album page of AlbumTagFragment, 18 the encrypted space's login
 * of EfsLoginFragment with the typed password) and the video player's subtitle list,
 * CloudTaskCoroutine(file, page, player, list, null). Other kinds have no job here.
 */
class CloudTaskCoroutine private constructor(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The launchers' form: owner and value fill the first two slots, the continuation is dropped,
     * and the two slots only the subtitle form uses stay null.
     */
    constructor(owner: Any?, value: Any?, continuation: Continuation<*>?, kind: Int) :
        this(owner, value, null, null, kind)

    /**
     * The subtitle form: kind is fixed at -1, which routes invoke to loadSubtitles, and the
     * continuation is not kept.
     */
    constructor(
        model: FileModel,
        layout: PageRefreshLayout,
        fragment: SubtitleSelectFragment,
        recyclerView: RecyclerView,
        continuation: Continuation<*>?,
    ) : this(model, layout, fragment, recyclerView, -1)

    /**
     * A slot of the wrong type throws ClassCastException here before any request is made; an
     * unlisted kind throws IllegalArgumentException.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            -1 -> loadSubtitles(
                scope, first as FileModel, second as PageRefreshLayout,
                third as SubtitleSelectFragment, fourth as RecyclerView
            )
            3 -> loadPersonPage(scope, first as PersonAlbumFragment, second as PageRefreshLayout)
            4 -> updateAlbumTag(scope, first as AlbumTagFragment, second as PageRefreshLayout)
            // No scope is passed: the login does its request with withContext and uses the
            // fragment's lifecycleScope for the move.
            18 -> loginEfs(first as EfsLoginFragment, second as String)
            else -> throw IllegalArgumentException("CloudTaskCoroutine kind $kind for $first")
        }
    }

    /**
     * Gathers subtitle candidates for the video model, either beside a local file or from the
     * device's listing, appends them to the page and restores the checked row.
     */
    suspend fun loadSubtitles(
        scope: CoroutineScope,
        model: FileModel,
        layout: PageRefreshLayout,
        fragment: SubtitleSelectFragment,
        recyclerView: RecyclerView
    ) {
        // Held in a Ref so that SubtitleApplyTask gets the same holder whose element is appended
        // at the end.
        val subtitles = Ref.ObjectRef<MutableList<FileModel>>()
        subtitles.element = ArrayList()
        // Local file: siblings in its parent directory that MediaFileFilter(0) accepts become
        // models; a null listing, as File.listFiles gives for a missing or unreadable directory,
        // leaves the list empty.
        if (model.isLocal) {
            val files = File(model.parent).listFiles(SubtitleFileFilter(0))
            if (files != null) {
                files.map { file ->
                    val fileType = FileTypes.typeOf(file.name)
                    val path = file.path
                    // Last-modified is turned from milliseconds into seconds, so 5000 ms becomes
                    // 5.
                    val localModel = FileModel(
                        file.name, file.path, file.length(), file.lastModified() / 1000, 0L, 0, 0, fileType,
                        0, 0, path, false, 0L, true
                    )
                    subtitles.element.add(localModel)
                }
            }
        } else {
            // Remote file: one listing page is fetched on IO (FileListFetch 26 carrying the
            // subtitle request block) and awaited before filtering.
            val pageResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = FileListFetch(SubtitleRequestBlock(fragment, model, 4), null, 26)
                )
            ).await() as FilePageResult
            // Names are lower-cased first, so "Movie.SRT" is kept and "movie.txt" is dropped; only
            // .srt, .stl, .scc, .xml and .ass pass.
            subtitles.element = pageResult.file_list.filter { remote ->
                val lowerName = remote.name.lowercase()
                lowerName.endsWith(".srt") || lowerName.endsWith(".stl") || lowerName.endsWith(".scc") ||
                    lowerName.endsWith(".xml") || lowerName.endsWith(".ass")
            }.toMutableList()
            // The follow-up SubtitleApplyTask runs only when something matched, so a folder with
            // no subtitles costs a single request.
            if (subtitles.element.isNotEmpty()) {
                withContext(Dispatchers.IO, SubtitleApplyTask(pageResult, subtitles, fragment, null, 7))
            }
        }
        // Runs back on the caller's dispatcher, since withContext returns there once the IO work
        // ends.
        layout.addData(subtitles.element)
        // -1 means no row to re-check; any other index is an adapter position, so it is checked
        // only after addData has put the rows in place.
        if (fragment.selectedSpeedIndex != -1) {
            recyclerView.bindingAdapter.setChecked(fragment.selectedSpeedIndex, true)
        }
    }

    /**
     * One page of a face album: the file page, the person record for the header, thumbnails, then
     * the grouped items appended to layout.
     */
    suspend fun loadPersonPage(scope: CoroutineScope, fragment: PersonAlbumFragment, layout: PageRefreshLayout) {
        val pageResult = NetDeferred(
            scope.async(
                Dispatchers.IO + Dispatchers.IO,
                block = PersonAlbumFetch(AlbumRequestBlock(fragment, 18, layout), null, 25)
            )
        ).await() as AlbumFilePageResult
        // The person record is awaited after the page; its name, samples and postPath are compared
        // field by field with the model the screen shows.
        val recognized = NetDeferred(
            scope.async(
                Dispatchers.IO + Dispatchers.IO,
                block = PersonAlbumFetch(PersonRequestBlock(fragment, 2), null, 26)
            )
        ).await() as AlbumRecognizeModel
        // A changed field is copied into the model, the model is notified and the matching view is
        // rewritten; an unchanged field touches nothing.
        if (recognized.name != fragment.model.name) {
            fragment.model.name = recognized.name
            fragment.model.notifyChange()
            fragment.binding!!.nameText.text = fragment.model.name
        }
        if (recognized.samples != fragment.model.samples) {
            fragment.model.samples = recognized.samples
            fragment.model.notifyChange()
            fragment.binding!!.countText.text =
                fragment.getString(R.string.home_album_pic_count, fragment.model.samples)
        }
        // A cover change takes one of three routes. With no cover before, PersonCoverTask 0 is
        // started on the fragment. A removed cover clears pubUrl, loads the empty URL, and
        // collapses and locks the app bar. A replaced cover starts PersonCoverTask 1.
        if (recognized.postPath != fragment.model.postPath) {
            if (fragment.model.postPath.isEmpty()) {
                AppExt.launchTask(fragment, PersonCoverTask(fragment, recognized, null, 0))
            } else if (recognized.postPath.isEmpty()) {
                fragment.model.pubUrl = ""
                fragment.model.postPath = recognized.postPath
                fragment.model.notifyChange()
                loadAvatar(fragment.binding!!.coverImage as ImageView, fragment.model.pubUrl)
                (fragment.binding!!.appBar as AppBarLayout).isEnabled = false
                (fragment.binding!!.appBar as AppBarLayout).setExpanded(false, false)
            } else {
                AppExt.launchTask(fragment, PersonCoverTask(fragment, recognized, null, 1))
            }
        }
        // A sortType of 1 is passed as true; the sorted result supplies both the paths for
        // thumbnails and the map the fragment keeps.
        val sorted = pageResult.sortByDateDesc(fragment.sortType == 1)
        val paths = sorted.collectAllPaths()
        // An empty page sends no thumbnail request.
        if (paths.isNotEmpty()) {
            val thumbResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = PersonAlbumFetch(AlbumRequestBlock(fragment, 19, paths), null, 27)
                )
            ).await() as ThumbResult
            // The thumbnail result's pathMap is applied to the sorted files before grouping, so
            // the items built below carry it.
            sorted.applyPubUrl(thumbResult.pathMap)
        }
        // The fragment keeps the sorted map as it was before any period grouping, together with
        // this page's hasNext.
        fragment.groupedFiles = sorted.list
        fragment.hasNext = pageResult.hasNext
        val grouped = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
        grouped.element = sorted.list
        // A groupType of 1 keeps the sorted map's own keys; any other value regroups it with
        // groupByPeriod, passing that value.
        val scaleThreshold = fragment.groupType
        if (scaleThreshold != 1) {
            grouped.element = BaseAlbumFragment.groupByPeriod(grouped.element, scaleThreshold)
        }
        val items: MutableList<Any?> = ArrayList()
        // AlbumHeaderLoader fills items on IO, reading the final grouping through the Ref.
        withContext(Dispatchers.IO, AlbumHeaderLoader(grouped, layout, fragment, items, 3))
        // With no items, the title shows the person's name and the bottom bar hides. Otherwise the
        // header shows, and the bottom bar appears unless selection mode is on.
        if (items.isEmpty()) {
            (fragment.binding!!.titleText as TextView).text = fragment.model.name
            (fragment.binding!!.bottomBar as FrameLayout).visibility = View.GONE
        } else {
            (fragment.binding!!.headerLayout as RelativeLayout).visibility = View.VISIBLE
            if (!(fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
            }
        }
        // hasMore is decided by FilePageHasNext over this same page result.
        layout.addData(items, hasMore = FilePageHasNext(pageResult, 3))
        if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
            // newly loaded items join the running selection
            val selectable = items.filterIsInstance<AlbumFileModel>()
            if (selectable.isNotEmpty()) {
                // The select-all label is set back to its select-all text whenever new selectable
                // rows arrive.
                fragment.binding!!.selectAllText.setText(R.string.file_select_all)
            }
            for (model in selectable) {
                model.edit = true
                model.notifyChange()
            }
        }
    }

    /**
     * Works like loadPersonPage for a tag album, except that an empty page leaves the screen and
     * the header comes from the tag record.
     */
    suspend fun updateAlbumTag(scope: CoroutineScope, fragment: AlbumTagFragment, layout: PageRefreshLayout) {
        val pageResult = NetDeferred(
            scope.async(
                Dispatchers.IO + Dispatchers.IO,
                block = TagAlbumFetch(AlbumRequestBlock(fragment, 22, layout), null, 3)
            )
        ).await() as AlbumFilePageResult
        // An empty page presses back and stops; nothing is appended to layout and no tag request
        // is sent.
        if (pageResult.list.isEmpty()) {
            fragment.hostActivity.onBackPressed()
            return
        }
        // lastLoginType picks the source. True asks for the single tag (TagRequestBlock 3). False
        // fetches a tag page (TagRequestBlock 4) and takes the last entry with the same tagId;
        // with no match the header stays untouched.
        val updatedTag: AlbumTagModel?
        if (fragment.mainViewModel.lastLoginType) {
            updatedTag = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = TagAlbumFetch(TagRequestBlock(fragment, 3), null, 4)
                )
            ).await() as AlbumTagModel?
        } else {
            val tagPage = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = TagAlbumFetch(TagRequestBlock(fragment, 4), null, 5)
                )
            ).await() as AlbumTagPageResult
            updatedTag = tagPage.list.findLast { it.tagId == fragment.albumTag.tagId }
        }
        if (updatedTag != null) {
            if (updatedTag.count != fragment.albumTag.count) {
                fragment.albumTag.count = updatedTag.count
                fragment.albumTag.notifyChange()
                fragment.binding!!.countText.text =
                    fragment.getString(R.string.home_album_pic_count, fragment.albumTag.count)
            }
            // Covers follow the same three routes as the face page, using AlbumTagCoverLoader 0
            // for a first cover and 1 for a replaced one.
            if (updatedTag.coverUrl != fragment.albumTag.coverUrl) {
                if (fragment.albumTag.coverUrl.isEmpty()) {
                    AppExt.launchTask(fragment, { AlbumTagCoverLoader(fragment, updatedTag, 0)(this) })
                } else if (updatedTag.coverUrl.isEmpty()) {
                    fragment.albumTag.pubUrl = ""
                    fragment.albumTag.coverUrl = updatedTag.coverUrl
                    fragment.albumTag.notifyChange()
                    fragment.loadImage(fragment.binding!!.coverImage as ImageView, fragment.albumTag.pubUrl)
                    (fragment.binding!!.appBar as AppBarLayout).isEnabled = false
                    (fragment.binding!!.appBar as AppBarLayout).setExpanded(false, false)
                } else {
                    AppExt.launchTask(fragment, { AlbumTagCoverLoader(fragment, updatedTag, 1)(this) })
                }
            }
        }
        val sorted = pageResult.sortByDateDesc(fragment.sortType == 1)
        val paths = sorted.collectAllPaths()
        if (paths.isNotEmpty()) {
            val thumbResult = NetDeferred(
                scope.async(
                    Dispatchers.IO + Dispatchers.IO,
                    block = TagAlbumFetch(AlbumRequestBlock(fragment, 23, paths), null, 6)
                )
            ).await() as ThumbResult
            sorted.applyPubUrl(thumbResult.pathMap)
        }
        fragment.groupedFiles = sorted.list
        fragment.hasNext = pageResult.hasNext
        val grouped = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
        grouped.element = sorted.list
        val scaleThreshold = fragment.groupType
        if (scaleThreshold != 1) {
            grouped.element = BaseAlbumFragment.groupByPeriod(grouped.element, scaleThreshold)
        }
        val items: MutableList<Any?> = ArrayList()
        withContext(Dispatchers.IO, AlbumHeaderLoader(grouped, layout, fragment, items, 4))
        // Unlike the face page, an empty result still shows the header while the stored tag count
        // is non-zero.
        if (items.isEmpty()) {
            (fragment.binding!!.titleText as TextView).text = fragment.albumTag.tagName
            (fragment.binding!!.bottomBar as FrameLayout).visibility = View.GONE
            (fragment.binding!!.headerLayout as RelativeLayout).visibility =
                if (fragment.albumTag.count != 0) View.VISIBLE else View.GONE
        } else {
            (fragment.binding!!.headerLayout as RelativeLayout).visibility = View.VISIBLE
            if (!(fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
                (fragment.binding!!.bottomBar as FrameLayout).visibility = View.VISIBLE
            }
        }
        // FilePageHasNext is called with 4 here, where the face page passes 3.
        layout.addData(items, hasMore = FilePageHasNext(pageResult, 4))
        if ((fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.toggleMode) {
            // newly loaded items join the running selection
            val selectable = items.filterIsInstance<AlbumFileModel>()
            if (selectable.isNotEmpty()) {
                fragment.binding!!.selectAllText.setText(R.string.file_select_all)
            }
            for (model in selectable) {
                model.edit = true
                model.notifyChange()
            }
        }
    }

    /**
     * Logs in to the encrypted space with [password] (encoded with the device key as the EFS
     * screens send it) and opens the space's root in place of the login screen (or, opened for a choice, goes back
     * with RESULT_OK; opened to encrypt, moves the session's files into the space's home). A wrong password
     * reaches the caller's onComplete (EfsLoginActions: LambdaDispatcher2 23).
     */
    suspend fun loginEfs(fragment: EfsLoginFragment, password: String) {
        // The password is encoded natively with the session's kid and the EFS key flag; a null kid
        // throws before any request is sent.
        val pwd = getNativeApis().nativeEncryptEfsPwd(fragment.mainViewModel.kid!!, password, FeatureFlags.isEFS4Key())
        // The login request runs on IO; the session fields below are set only after it returns.
        val result = withContext(Dispatchers.IO) {
            ApiCallCoroutine.loginEfsSpace(this, CloudRequestLambda(fragment, 10, pwd))
        }
        // The session marks the space as open and records its home before any of the three exits,
        // so all of them see it.
        fragment.mainViewModel.efsEnabled = true
        fragment.mainViewModel.efsPath = result.efs_home
        if (fragment.select) {
            // Opened for a choice (the destination picker's 1000): RESULT_OK lets the picker open the space's home.
            fragment.setResult(null)
            fragment.hostActivity.onBackPressed()
            return
        }
        if (fragment.encrypt) {
            // FileMoveTask gets the session's selected files and the fragment's lifecycleScope,
            // then the login screen closes.
            app.files2.FileMoveTask(fragment, fragment.mainViewModel.selected, null, null)(fragment.lifecycleScope)
            fragment.hostActivity.onBackPressed()
            return
        }
        // Otherwise a file list rooted at the space's home, with an empty folder list, replaces
        // the login screen.
        val root = FileModel(fragment.getString(R.string.file_space_efs), result.efs_home, is_dir = 1)
        fragment.hostActivity.replaceFragment(
            FileListFragment().apply { arguments = bundleOf("path" to root, "folder" to ArrayList<String>()) }
        )
    }
}
