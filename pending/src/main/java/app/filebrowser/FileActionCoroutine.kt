/*
 * Runs one of twenty-odd UI flows as a suspending block, picked by the integer kind. Many flows
 * cover files, spaces, tags and thumbnails, and the rest cover apps, records, knowledge bases,
 * messages and meta humans. Each branch casts first, second and sometimes files to the types it
 * expects. It then starts one or more requests with scope.async on Dispatchers.IO, wraps each in
 * NetDeferred and awaits it, so the steps run strictly one after another. Results are written back
 * into the passed-in models, view models, refresh layouts and bindings, or the branch navigates.
 * The class keeps no state of its own beyond its four constructor values.
 */
package app.filebrowser

import android.os.Bundle
import android.view.View
import app.api.Api
import app.album.ui.FileBrowserFragment
import app.net.http.ServerConfig
import app.mime.P2pTunnel
import app.serializer.BackToHomeEvent
import app.serializer.DiskErrorEvent
import app.listing.FolderHasMore
import app.lists.ListHasMore
import app.log.LogHelper
import app.mime.FeatureFlags
import app.mime.FileTypes
import app.device3.RequestCoroutine
import app.network.RequestParams
import app.pages.AppParams
import app.pages.AppStoreFragment
import app.pages.AvatarFragment
import app.pages.FileGridFragment
import app.pages.HumanParams
import app.pages.HumanQuery
import app.home.KnowledgeBaseFragment
import app.pages.KnowledgeFileParams
import app.pages.KnowledgeFilesFragment
import app.home.MessageFragment
import app.pages.MessageQuery
import app.pages.PageTaskCoroutine
import app.pages.PathRequestCoroutine
import app.home.RecordDetailFragment
import app.pages.RecordListFragment
import app.pages.RecordParams
import app.pages.RecordQuery
import app.pages.SpaceListFragment
import app.pages.SpaceListQuery
import app.ui.BasePageFragment
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.DateRecordsModel
import com.dalmerix.cloud.bean.EfsFilePageResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.HumanListResult
import com.dalmerix.cloud.bean.HumanModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.MsgPageResult
import com.dalmerix.cloud.bean.NameModel
import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.bean.SearchPageResult
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.TagListResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.dalmerix.cloud.ui.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred
import app.mime.collectSpaces
import app.mime.collectStorageSpaces
import app.mime.formatDate
import app.mime.getFileName

// Coroutine body shared by several screens; [kind] selects which one runs.
class FileActionCoroutine constructor(
    private val kind: Int,
    private val files: List<*>?,
    private val first: Any?,
    private val second: Any?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Fixes kind 2 and puts the fragment in first and the model in second, which is exactly the
     * order branch 2 casts them in.
     */
    constructor(model: FileModel, fragment: SpaceFileFragment) : this(2, null, fragment, model)

    /**
     * Leaves files null. Kinds 8, 9 and 19 read files or a page from first, and kinds 8 and 9 need
     * the list-taking constructor because they cast files directly.
     */
    constructor(first: Any?, second: Any?, kind: Int) : this(kind, null, first, second)

    /**
     * Takes the list first and the kind last, while the primary constructor takes the kind first,
     * so the argument order differs between the two.
     */
    constructor(files: List<*>, first: Any?, second: Any?, kind: Int) : this(kind, files, first, second)

    /**
     * Stores the page in second and leaves first null, so it only fits branches that read nothing
     * but second, such as 5 and 6.
     */
    constructor(page: BasePageFragment, kind: Int) : this(kind, null, null, page)

    /**
     * Runs on the caller's dispatcher. Only the request blocks move to IO, so the UI updates after
     * each await happen back in the calling context. The SupervisorJob added to each async context
     * becomes that request's parent in place of the scope's own job.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A kind paired with the wrong argument types fails with a ClassCastException at the first
        // cast. Any kind outside 0 to 19 falls through to the record-deleting else branch.
        when (kind) {
            0 -> {
                val fragment = first as SpaceFileFragment
                // Names the task after the selection. One file gives its own name, and three files
                // give the task_name text built from the first file's name and the count 3. An
                // empty selection is not handled here.
                val name = if (fragment.viewModel().selectedFiles.size == 1) {
                    (fragment.viewModel().selectedFiles[0] as FileModel).name
                } else {
                    fragment.getString(
                        R.string.task_name,
                        (fragment.viewModel().selectedFiles[0] as FileModel).name,
                        fragment.viewModel().selectedFiles.size
                    )
                }
                // Null when there is no local user, and the null is passed on to the add-task
                // request unchanged.
                val transferUserId = fragment.viewModel().localUser?.transfer_user_id
                val transferType = fragment.transferType
                // Transfer types 1 and 3 map to task type 4, and every other value maps to 3. For
                // example, type 2 gives 3.
                val taskType = if (transferType != 1 && transferType != 3) 3 else 4
                // Second must hold the list being transferred. The toast and navigation below run
                // only after this awaited request completes without throwing.
                NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileRequestCoroutine(
                            AddTaskParams(fragment, second as ArrayList<*>, name, transferUserId, taskType), 11
                        )
                    )
                ).await()
                LogHelper.toast(R.string.task_add_done)
                val activity = fragment.hostActivity
                if (activity is MainActivity) {
                    val type = fragment.transferType
                    // In MainActivity, types 1 and 2 whose first selected path ends in ".efs" only
                    // close this screen, and every other case returns to SpaceHomeFragment. For
                    // example, type 2 with "a.efs" closes, and type 3 goes back home.
                    if (type != 1 && type != 2 ||
                        !(fragment.viewModel().selectedFiles[0] as FileModel).path.endsWith(".efs")
                    ) {
                        fragment.backTo(SpaceHomeFragment::class.java, true)
                    } else {
                        fragment.close()
                    }
                } else if (activity is AlbumActivity) {
                    // In AlbumActivity only types 1 and 2 close the screen. Other types leave it
                    // open after the toast.
                    val type = fragment.transferType
                    if (type == 1 || type == 2) {
                        fragment.close()
                    }
                } else if (fragment.transferType == 3) {
                    // For any other host with transfer type 3, the activity is finished first and
                    // then BackToHomeEvent is posted.
                    activity.finish()
                    org.greenrobot.eventbus.EventBus.getDefault().post(BackToHomeEvent())
                }
            }

            1 -> {
                // First is the folder screen and second is the refresh layout that receives the
                // page.
                val layout = second as PageRefreshLayout
                val fragment = first as SpaceFileFragment
                // Paths not ending in ".efs" load either gallery directories or a folder listing.
                // An ".efs" path skips both and uses the request at the end of this branch.
                if (!fragment.path.path.endsWith(".efs")) {
                    val type = fragment.transferType
                    // Gallery directories are shown only for types 1 or 2 inside AlbumActivity
                    // while selection mode is off, and the upload button is hidden in that case.
                    if (listOf(1, 2).contains(type) && fragment.hostActivity is AlbumActivity &&
                        !fragment.selectionMode.isActive()
                    ) {
                        fragment.binding!!.uploadButton.visibility = View.GONE
                        val dirs = NetDeferred(
                            scope.async(
                                Dispatchers.IO + SupervisorJob(),
                                block = FileRequestCoroutine(GalleryQuery(fragment, 5), 13)
                            )
                        ).await() as List<GalleyDirModel>
                        // Each gallery directory becomes a FileModel with is_dir 1, so the list
                        // treats it as a folder.
                        val list = dirs.map { dir ->
                            FileModel(name = dir.name, path = dir.path, mtime = dir.mtime, is_dir = 1)
                        }
                        layout.addData(list, hasMore = ListHasMore(8))
                    } else {
                        fragment.binding!!.uploadButton.visibility = View.VISIBLE
                        val result = NetDeferred(
                            scope.async(
                                Dispatchers.IO + SupervisorJob(),
                                block = FileRequestCoroutine(FolderQuery(fragment, layout, 1), 14)
                            )
                        ).await() as FilePageResult
                        // Only folders are added, but the has-more object is built from the whole
                        // result, so paging is judged on the unfiltered page.
                        val list = result.file_list.filter { it.is_dir == 1 }
                        layout.addData(list, hasMore = FolderHasMore(layout, result, 3))
                    }
                    // Returning here keeps the ".efs" request below from also running for ordinary
                    // paths.
                    return
                }
                fragment.binding!!.uploadButton.visibility = View.VISIBLE
                val result = NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileRequestCoroutine(FolderQuery(fragment, layout, 0), 12)
                    )
                ).await() as EfsFilePageResult
                // Here map is used only for its side effect: every entry's name is rebuilt from
                // its path, and the mapped list is discarded.
                result.file_list.map { file ->
                    file.name = getFileName(file.path)
                }
                val list = result.file_list.filter { it.is_dir == 1 }
                // As in the non-".efs" folder case, only folders are added, with paging built from
                // the full result.
                layout.addData(list, hasMore = PageHasMore(layout, result, 1))
            }

            2 -> {
                val fragment = first as SpaceFileFragment
                val model = second as FileModel
                // Split the path after the 11-digit segment into root and relative part
                val match = Regex("\\d{11}").find(model.path) ?: return
                // For "/x/12345678901/a/b", the slash searched for is the first one after the
                // digits. That gives root "/x/12345678901" and relative "a/b". With no slash after
                // the digits, root is the whole path and relative stays empty. With no 11-digit
                // run at all, the branch returns before any request.
                val slash = model.path.indexOf('/', match.range.last + 1)
                var root = model.path
                if (slash != -1) {
                    root = root.substring(0, slash)
                }
                var relative = ""
                if (slash != -1) {
                    relative = model.path.substring(slash + 1)
                }
                // The toast, folder update and navigation after this call depend on the awaited
                // request finishing first.
                NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileRequestCoroutine(PathParams(fragment, relative, root, 0), 15)
                    )
                ).await()
                LogHelper.toast(R.string.set_success)
                fragment.viewModel().openedFolder.k(model)
                // Returns to SpaceHomeFragment only after the opened folder is updated, so the
                // home screen sees the new value.
                fragment.backTo(SpaceHomeFragment::class.java, true)
            }

            3 -> {
                // First is the page being shown and second is the list fragment used for the
                // thumbnail request.
                val page = first as FilePageResult
                val paths = ArrayList<String>()
                // Every entry gets isDelete set, but only file types 1, 2 and 3 contribute a path
                // to the thumbnail request.
                page.file_list.map { model ->
                    model.isDelete = true
                    if (model.file_type == 3 || model.file_type == 2 || model.file_type == 1) {
                        paths.add(model.path)
                    }
                }
                // With no eligible entries, no request is made and pubUrl is left as it was.
                if (paths.isEmpty()) {
                    return
                }
                val result = NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileRequestCoroutine(RequestParams(second as FileListFragment, 24, paths), 16)
                    )
                ).await() as ThumbResult
                page.file_list
                    .filter { it.file_type == 3 || it.file_type == 2 || it.file_type == 1 }
                    .map { model ->
                        model.pubUrl = if (result.pathMap.containsKey(model.path)) {
                            // Thumbnails go through the local server when it is enabled
                            val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
                            "$base${result.pathMap[model.path]}"
                        } else {
                            ""
                        }
                    }
            }

            4 -> {
                // First is the search page and second is the search fragment.
                val fragment = second as SearchFragment
                val page = first as SearchPageResult
                val paths = ArrayList<String>()
                val start: String
                val end: String
                // The first character of high_light_character is the start marker and the second
                // is the end marker. When it is empty, both markers stay empty and every
                // highlight_name below is cleared.
                if (page.high_light_character.length > 0) {
                    start = page.high_light_character.substring(0, 1)
                    end = page.high_light_character.substring(1, 2)
                } else {
                    start = ""
                    end = ""
                }
                page.file_list.map { model ->
                    if (model.text_type == 0 && start.length > 0 && end.length > 0) {
                        model.highlight_name = model.highlight_name.substring(
                            model.highlight_name.indexOf(start) + 1,
                            model.highlight_name.lastIndexOf(end)
                        )
                    } else {
                        model.highlight_name = ""
                    }
                    // Only files, not folders, are sent for thumbnails. When the current folder
                    // path ends in ".efs", their file_type is recomputed from the name.
                    if (model.is_dir == 0) {
                        paths.add(model.path)
                        val folder = fragment.currentFolder
                        if (folder != null && folder.path.endsWith(".efs")) {
                            model.file_type = FileTypes.typeOf(model.name)
                        }
                    }
                }
                // When every result is a folder, no thumbnail request is made.
                if (paths.isEmpty()) {
                    return
                }
                val result = NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileRequestCoroutine(RequestParams(fragment, 25, paths), 18)
                    )
                ).await() as ThumbResult
                // Same URL rule as branch 3, applied to every file entry.
                page.file_list
                    .filter { it.is_dir == 0 }
                    .map { model ->
                        model.pubUrl = if (result.pathMap.containsKey(model.path)) {
                            val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
                            "$base${result.pathMap[model.path]}"
                        } else {
                            ""
                        }
                    }
            }

            5 -> {
                // The three space modes are tried in order: pool, then new space, then the older
                // space list. Only the first match runs.
                val fragment = second as StorageFragment
                if (FeatureFlags.isPoolMode()) {
                    // Pool mode makes two requests in sequence, the storage list and then the
                    // space result, and merges both with collectStorageSpaces.
                    val storage = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileRequestCoroutine(StorageQuery(fragment, 11), 28)
                        )
                    ).await() as StorageListResult
                    LogHelper.logDebug("xxx space POOL_LIST:$storage")
                    val result = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileRequestCoroutine(StorageQuery(fragment, 12), 29)
                        )
                    ).await() as NewSpaceResult
                    LogHelper.logDebug("xxx space NEW_SPACE_LIST:$result")
                    val list = collectStorageSpaces(storage, result, fragment.requireContext())
                    LogHelper.logDebug("xxx buildSpaceData pool:$list")
                    fragment.viewModel().spaces = list
                } else if (FeatureFlags.isNewSpaceMode()) {
                    // Uses FileTaskCoroutine rather than FileRequestCoroutine, with a single
                    // request whose result is turned into the space list by collectSpaces.
                    val result = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileTaskCoroutine(StorageQuery(fragment, 13), 0)
                        )
                    ).await() as NewSpaceResult
                    val list = collectSpaces(result, fragment.requireContext())
                    LogHelper.logDebug("xxx buildSpaceData:$list")
                    fragment.viewModel().spaces = list
                } else {
                    val result = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileTaskCoroutine(StorageQuery(fragment, 14), 1)
                        )
                    ).await() as SpaceListResult
                    // The last private space is the system disk
                    result.space_list.lastOrNull { it.is_public == 0 }?.is_system_disk = 1
                    // Stores the list in the view model. The main and disk lists below are read
                    // back from there.
                    fragment.viewModel().setSpaceList(result.space_list)
                }
                // The visibility steps after this point run for all three modes.
                fragment.binding!!.refreshLayout.showContent()
                fragment.binding!!.spaceTitle.visibility = View.VISIBLE
                // Each section shows either its empty view or its list, never both. The list's
                // models are set only when it is non-empty.
                if (fragment.viewModel().mainSpaces().isEmpty()) {
                    fragment.binding!!.spaceEmpty.visibility = View.VISIBLE
                    fragment.binding!!.spaceList.visibility = View.GONE
                } else {
                    fragment.binding!!.spaceEmpty.visibility = View.GONE
                    fragment.binding!!.spaceList.visibility = View.VISIBLE
                    fragment.binding!!.spaceList.models = fragment.viewModel().mainSpaces()
                }
                if (fragment.viewModel().diskSpaces().isEmpty()) {
                    fragment.binding!!.diskEmpty.visibility = View.VISIBLE
                    fragment.binding!!.diskList.visibility = View.GONE
                } else {
                    fragment.binding!!.diskEmpty.visibility = View.GONE
                    fragment.binding!!.diskList.visibility = View.VISIBLE
                    fragment.binding!!.diskList.models = fragment.viewModel().diskSpaces()
                }
                // Must come after the section toggles above, because it hides the space section
                // even when the code above just made it visible.
                if (!FeatureFlags.isSpaceEnabled()) {
                    fragment.binding!!.spaceTitle.visibility = View.GONE
                    fragment.binding!!.spaceList.visibility = View.GONE
                    fragment.binding!!.spaceEmpty.visibility = View.GONE
                }
                val user = fragment.viewModel().localUser
                // The computer section is shown only for role 1 users when the "computer" feature
                // is present. This code never hides it.
                if (user != null && user.role == 1 && FeatureFlags.functionCache.has("computer")) {
                    fragment.binding!!.computerTitle.visibility = View.VISIBLE
                    fragment.binding!!.computerList.visibility = View.VISIBLE
                    fragment.binding!!.computerList.models = fragment.viewModel().computerSpaces()
                }
                // When notices are pending, a NoticeFragment with an empty Bundle is pushed onto
                // the host after the spaces are drawn.
                if (!LogHelper.appState().pendingNotices.isEmpty()) {
                    val navigator = fragment.hostActivity
                    val notice = NoticeFragment()
                    notice.arguments = Bundle()
                    navigator.push(notice)
                }
            }

            6 -> {
                // Uses the same three-mode order as kind 5, but each mode ends by calling
                // renderSpaces instead of toggling views here. The first two modes return right
                // after rendering.
                val fragment = second as SpaceHomeFragment
                if (FeatureFlags.isPoolMode()) {
                    val storage = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileTaskCoroutine(SpaceHomeQuery(fragment, 2), 6)
                        )
                    ).await() as StorageListResult
                    val result = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileTaskCoroutine(SpaceHomeQuery(fragment, 3), 7)
                        )
                    ).await() as NewSpaceResult
                    val list = collectStorageSpaces(storage, result, fragment.requireContext())
                    fragment.viewModel().spaces = list
                    fragment.renderSpaces()
                    return
                }
                if (FeatureFlags.isNewSpaceMode()) {
                    val result = NetDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = FileTaskCoroutine(SpaceHomeQuery(fragment, 4), 8)
                        )
                    ).await() as NewSpaceResult
                    val list = collectSpaces(result, fragment.requireContext())
                    fragment.viewModel().spaces = list
                    fragment.renderSpaces()
                    return
                }
                val result = NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileTaskCoroutine(SpaceHomeQuery(fragment, 5), 9)
                    )
                ).await() as SpaceListResult
                // Marks the system disk the same way as kind 5: the last non-public space gets
                // is_system_disk 1.
                result.space_list.lastOrNull { it.is_public == 0 }?.is_system_disk = 1
                fragment.viewModel().setSpaceList(result.space_list)
                fragment.renderSpaces()
            }

            7 -> {
                // The letters list and the fragment's tagNames are only appended to here, never
                // cleared. Running this again with the same lists adds every letter and name a
                // second time.
                val letters = second as ArrayList<String>
                val fragment = first as TagListFragment
                val tagNames = fragment.tagNames
                val result = NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = FileTaskCoroutine(TagQuery(fragment, 5), 13)
                    )
                ).await() as TagListResult
                // An empty tag_list shows the empty view and skips building rows and the side
                // index.
                if (result.tag_list.isEmpty()) {
                    fragment.binding!!.emptyView.visibility = View.VISIBLE
                    fragment.binding!!.contentView.visibility = View.GONE
                } else {
                    fragment.binding!!.emptyView.visibility = View.GONE
                    fragment.binding!!.contentView.visibility = View.VISIBLE
                    val rows = ArrayList<Any>()
                    // Rows are built as one NameModel header per letter followed by that letter's
                    // tags. A lone tag is marked isWhole. Otherwise the first tag is marked isTop,
                    // the last isBottom, and the middle ones stay unmarked, so three tags give
                    // top, plain, bottom.
                    for (letterTags in result.tag_list) {
                        letters.add(letterTags.letter)
                        rows.add(NameModel(letterTags.letter))
                        if (letterTags.tags.size == 1) {
                            letterTags.tags[0].isWhole = true
                            rows.add(letterTags.tags[0])
                            tagNames.add(letterTags.tags[0].tag_name)
                            continue
                        }
                        // sortedWith returns a new ordered list. The flags depend on the position
                        // in that sorted list, not in the original.
                        letterTags.tags.sortedWith(androidx.viewpager.widget.b_2(12)).forEachIndexed { index, tag ->
                            tagNames.add(tag.tag_name)
                            if (index == 0) {
                                tag.isTop = true
                                rows.add(tag)
                            } else if (index == letterTags.tags.size - 1) {
                                tag.isBottom = true
                                rows.add(tag)
                            } else {
                                rows.add(tag)
                            }
                        }
                    }
                    fragment.binding!!.tagList.models = rows
                    // The side index gets the same letters, in the same order, as the header rows.
                    fragment.binding!!.sideBar.setIndexItems(letters)
                }
            }

            // Kinds 8 to 19 are handled by the private methods below, each of which reads its own
            // argument layout.
            8 -> groupFilesByDate()
            9 -> setAllChecked()
            10 -> pollAppStatus(scope)
            11 -> loadSpaceList(scope)
            12 -> deleteRecord(scope)
            13 -> deleteKnowledgeBase(scope)
            14 -> bindKnowledgeBases(scope)
            15 -> deleteKnowledgeFiles(scope)
            16 -> loadMessageList(scope)
            17 -> loadHumanList(scope)
            18 -> startMetaHuman(scope)
            19 -> loadFileThumbs(scope)

            else -> {
                // The fallback branch deletes a record. First is the list fragment and second is
                // the record to remove.
                val record = second as RecordModel
                val fragment = first as RecordListFragment
                NetDeferred(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = PageTaskCoroutine(RecordQuery(fragment, record, 1), 23)
                    )
                ).await()
                val list = tc.c0_2.l(fragment.binding!!.recordList) as MutableList<DateRecordsModel>
                // After the delete request, the group holding the record loses it through a new
                // list assigned back to records. A group whose only record this was is removed
                // entirely.
                val group = list.firstOrNull { it.records.contains(record) }
                if (group != null) {
                    if (group.records.size > 1) {
                        val records = group.records.toMutableList()
                        records.remove(record)
                        group.records = records
                    } else {
                        list.remove(group)
                    }
                    fragment.binding!!.recordList.bindingAdapter.E(list)
                    // The whole adapter is refreshed, not just the changed row.
                    fragment.binding!!.recordList.bindingAdapter.notifyDataSetChanged()
                    // Once the last group is gone, the layout shows its empty state and the action
                    // text is greyed out and disabled.
                    if (list.isEmpty()) {
                        fragment.binding!!.refreshLayout.showEmpty()
                        fragment.binding!!.actionText.setTextColor(fragment.hostContext().getColor(R.color.sub_text))
                        fragment.binding!!.actionText.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Files are grouped by day for an editable timeline. First is the browser fragment, files are
     * the models and second is the row list that is appended to. Sorting runs only when there are
     * at least two files.
     */
    private suspend fun groupFilesByDate() {
        val fileList = files as MutableList<FileModel>
        val fragment = first as FileBrowserFragment
        val items = second as ArrayList<Any>
        if (fileList.size > 1) {
            fileList.sortWith(androidx.viewpager.widget.b_2(14))
        }
        // LinkedHashMap keeps days in first-seen order, so group order follows the sorted file
        // order. Files from two days give header A, A's files, header B, B's files.
        val dateMap = LinkedHashMap<String, MutableList<FileModel>>()
        for (file in fileList) {
            // The key is the formatted day only, so files with different times on the same day
            // share one group.
            val date = formatDate(file.mtime, "yyyy年MM月dd日")
            dateMap.getOrPut(date) { ArrayList() }.add(file)
        }
        for ((date, filesForDate) in dateMap) {
            items.add(TimeHeaderModel(date, edit = true))
            for (file in filesForDate) {
                // Every file is labeled with its day and put in edit mode before it is added after
                // its header.
                file.label = date
                file.isEdit = true
            }
            items.addAll(filesForDate)
        }
        // The finished rows are handed to FileTaskCoroutine on the main dispatcher.
        withContext(Dispatchers.Main, FileTaskCoroutine(fragment, items, 19))
    }

    /**
     * Copies the header's all flag into every FileModel in files and skips items of other types.
     * It then runs BrowserUiCoroutine on the main dispatcher with the fragment from second.
     */
    private suspend fun setAllChecked() {
        val header = first as TimeHeaderModel
        for (item in files as List<*>) {
            if (item is FileModel) {
                item.isChecked = header.all
                item.notifyChange()
            }
        }
        withContext(Dispatchers.Main, BrowserUiCoroutine(second as FileBrowserFragment, 0))
    }

    /**
     * The install request is awaited first, and only then does status polling start. There is no
     * cap on the number of polls: the loop ends only on status 1, on a status from 5 to 7, or on
     * an exception.
     */
    private suspend fun pollAppStatus(scope: CoroutineScope) {
        val model = second as AppModel
        val fragment = first as AppStoreFragment
        NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = RequestCoroutine(Api.appInstallUrl(), AppParams(fragment, model, 1), 19)
            )
        ).await()
        // Poll once a second until the app reports status 1; a failure status (5, 6, 7) takes
        // the progress down and ends the wait with an error, without launching the app.
        while (true) {
            val info = NetDeferred(
                scope.async(
                    Dispatchers.IO + SupervisorJob(),
                    block = RequestCoroutine(Api.appStatusUrl(), AppParams(fragment, model, 2), 20)
                )
            ).await() as AppInfoModel
            if (info.status == 1) {
                break
            }
            // For example, status 6 dismisses the progress, shows the failure toast and returns,
            // while status 3 waits one second and polls again.
            if (info.status in 5..7) {
                fragment.dismissProgress()
                LogHelper.toast(R.string.task_fail)
                return
            }
            delay(1000L)
        }
        // Reached only after status 1, so the app is launched only once it reports ready.
        fragment.dismissProgress()
        fragment.launchApp(model)
    }

    /**
     * First is the space list fragment and second is its refresh layout. The request used depends
     * on whether new-space mode is on.
     */
    private suspend fun loadSpaceList(scope: CoroutineScope) {
        val fragment = first as SpaceListFragment
        if (!FeatureFlags.isNewSpaceMode()) {
            val result = NetDeferred(
                scope.async(
                    Dispatchers.IO + SupervisorJob(),
                    block = FileTaskCoroutine(SpaceListQuery(fragment, 3), 29)
                )
            ).await() as SpaceListResult
            fragment.viewModel().setSpaceList(result.space_list)
        } else {
            val result = NetDeferred(
                scope.async(
                    Dispatchers.IO + SupervisorJob(),
                    block = FileTaskCoroutine(SpaceListQuery(fragment, 2), 28)
                )
            ).await() as NewSpaceResult
            val list = ArrayList<SpaceModel>()
            val partitions = result.user.partitions
            // Only the first user partition is listed, and only when the partitions list is
            // non-null and non-empty.
            if (partitions != null && !partitions.isEmpty()) {
                list.add(partitions[0])
            }
            // Only the first public space is used. The space itself is not listed, but each of its
            // partitions is marked public and added.
            val publicSpaces = result.public
            if (!publicSpaces.isEmpty()) {
                val model = publicSpaces[0]
                model.partitions?.let { children ->
                    for (child in children) {
                        child.is_public = 1
                        list.add(child)
                    }
                }
            }
            val external = result.external
            if (!external.isEmpty()) {
                // Each external model is marked and added. Its partitions are marked and, if
                // needed, named in place, but only the model itself goes into the list.
                for (model in external) {
                    model.is_external = 1
                    list.add(model)
                    model.partitions?.let { children ->
                        for (child in children) {
                            child.is_external = 1
                            // A read-only partition (status 2) with an empty name gets the
                            // external_disk_read_only_title text as its name.
                            if (child.read_write_status == 2 && child.name.length == 0) {
                                child.name = fragment.getString(R.string.external_disk_read_only_title)
                            }
                        }
                    }
                }
            }
            fragment.viewModel().spaces = list
        }
        // With spaces disabled the layout shows its empty state, and the loaded list is not added.
        if (!FeatureFlags.isSpaceEnabled()) {
            fragment.binding!!.refreshLayout.showEmpty()
        } else {
            (second as PageRefreshLayout).addData(fragment.viewModel().mainSpaces())
        }
        // spaceStatus 1 posts DiskErrorEvent(0) after the list is shown, whichever mode loaded it.
        if (fragment.viewModel().spaceStatus == 1) {
            org.greenrobot.eventbus.EventBus.getDefault().post(DiskErrorEvent(0))
        }
    }

    /**
     * Deletes the record and then calls onRecordDeleted, which runs only after the awaited request
     * completes.
     */
    private suspend fun deleteRecord(scope: CoroutineScope) {
        val fragment = first as RecordDetailFragment
        val record = second as RecordModel
        NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = PageTaskCoroutine(RecordParams(fragment, record, 1), 11)
            )
        ).await()
        fragment.onRecordDeleted()
    }

    private suspend fun deleteKnowledgeBase(scope: CoroutineScope) {
        // The endpoint is built from Api.host at call time.
        val path = Api.host + "/metahuman/v1/knowledgeBases/delete"
        val fragment = first as KnowledgeBaseFragment
        val knowledge = second as KnowledgeModel
        NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = RequestCoroutine(path, FileCallback(fragment, 5, knowledge), 24)
            )
        ).await()
        // Shown only after the awaited delete request completes without throwing.
        LogHelper.toast(R.string.file_delete_success)
    }

    private suspend fun bindKnowledgeBases(scope: CoroutineScope) {
        val fragment = first as KnowledgeBaseFragment
        val path = Api.host + "/metahuman/v1/bindKnowledgeBases"
        val bases = second as ArrayList<*>
        NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = RequestCoroutine(path, FileCallback(fragment, 8, bases), 28)
            )
        ).await()
        // The success toast and the back navigation follow only a completed bind request.
        LogHelper.toast(R.string.file_tag_save_success)
        fragment.hostActivity.onBackPressed()
    }

    private suspend fun deleteKnowledgeFiles(scope: CoroutineScope) {
        val fragment = first as KnowledgeFilesFragment
        val path = Api.host + "/metahuman/v1/knowledgeBases/files/delete"
        val selected = second as ArrayList<*>
        NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = RequestCoroutine(path, KnowledgeFileParams(fragment, selected, 0), 29)
            )
        ).await()
        // Edit mode is left before the reload, so the refreshed list is shown outside selection.
        fragment.exitEditMode()
        fragment.reload()
    }

    private suspend fun loadMessageList(scope: CoroutineScope) {
        val fragment = first as MessageFragment
        // messageType 0 reads the user message list, and any other value reads the system list.
        val path = if (fragment.messageType == 0) "/msg/api/v1/list" else "/msg/api/v1/sysList"
        val result = NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = PathRequestCoroutine(path, MessageQuery(fragment, 1), 1)
            )
        ).await() as MsgPageResult
        if (fragment.messageType == 1) {
            try {
                // For system messages the first entry with msgType 100 is flagged for repair. When
                // there is none, first throws NoSuchElementException, which is swallowed so the
                // list is still added.
                val message = result.msgList.first { it.msgType == 100 }
                message.repair = true
                message.notifyChange()
            } catch (e: NoSuchElementException) {
            }
        }
        (second as PageRefreshLayout).addData(result.msgList)
    }

    private suspend fun loadHumanList(scope: CoroutineScope) {
        val refresh = first as PageRefreshLayout
        val path = Api.host + "/metahuman/v1/humaniLst"
        val avatar = second as AvatarFragment
        val result = NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = PathRequestCoroutine(path, HumanQuery(avatar, 2), 2)
            )
        ).await() as HumanListResult
        // Only prints each description's length. The list itself is not changed.
        result.list.map { human ->
            println("xxx des:" + human.description.length)
        }
        // Second is not the refresh layout here. First is the layout and second is the avatar
        // fragment, the reverse of the message branch.
        refresh.addData(result.list, hasMore = FileCallback(refresh, 12, result))
    }

    private suspend fun startMetaHuman(scope: CoroutineScope) {
        val path = Api.host + "/metahuman/v1/start"
        val avatar = first as AvatarFragment
        val human = second as HumanModel
        NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = PathRequestCoroutine(path, HumanParams(avatar, human, 1), 3)
            )
        ).await()
        // The toast follows only a completed start request.
        LogHelper.toast(R.string.home_meta_human_send_success)
    }

    /**
     * Unlike branch 3, every entry's path is requested with no file-type filter. An empty page
     * makes no request.
     */
    private suspend fun loadFileThumbs(scope: CoroutineScope) {
        val page = first as FilePageResult
        val paths = ArrayList<String>()
        page.file_list.map { model -> paths.add(model.path) }
        if (paths.isEmpty()) {
            return
        }
        val grid = second as FileGridFragment
        val result = NetDeferred(
            scope.async(
                Dispatchers.IO + SupervisorJob(),
                block = PageTaskCoroutine(FileCallback(grid, 14, paths), 18)
            )
        ).await() as ThumbResult
        // Applies the same URL rule as branches 3 and 4: the local tunnel base or the server base
        // plus the mapped value, otherwise an empty string.
        page.file_list.map { model ->
            model.pubUrl = if (result.pathMap.containsKey(model.path)) {
                val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
                "$base${result.pathMap[model.path]}"
            } else {
                ""
            }
        }
    }
}
