package app.filebrowser


import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.files2.FileActionsFragment
import app.files2.deviceCall
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.ViewUtils
import app.serializer.BrowserRecord
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The destination picker's handlers (FolderSelectFragment), by kind: 0 the page load (the
 * subfolders of the folder shown, basic/file/get_list, 1000 a page), 1 back one folder, 2 cancel
 * (leave both pickers, as OK does), 3 new folder here (the new-folder dialog; the created folder opens), 4 OK:
 * move (operation 1) or copy (2) the files waiting in the session into the folder shown, as one
 * device task (basic/task/add_task, FileOperationRequest), then both pickers close and the list loads again
 * (fileChanged), 5 (the SD-card backup's location) is kept
 * on the device (plug/backup/config/edit, RequestInitializer 0), any other operation hands the folder
 * back (the session's selected folder; the folder filter's selectedPath for 7) and closes both pickers (the upload bar's page shows again).
 */
class HandlerHelper(private val fragment: FolderSelectFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val layout = arg as PageRefreshLayout
                fragment.attachRefreshFragment(null) {
                    val page = withContext(Dispatchers.IO) {
                        deviceCall<FilePageResult>("/gateway/api/v1/basic/file/get_list", FileListRequestBuilder(fragment, layout, 0))
                    }
                    layout.addData(page.file_list.filter { it.is_dir == 1 }, hasMore = { layout.index < page.total_count / 1000 })
                }
            }
            1 -> fragment.hostActivity.onBackPressed()
            2 -> fragment.popTo(FolderSelectFragment::class.java, true).also { fragment.popTo(SpaceSelectFragment::class.java, true) }
            3 -> FileActionsFragment.showFileOptions(fragment, fragment.path, 0, select = true)
            else -> confirm()
        }
    }

    private fun confirm() {
        val operation = fragment.requireArguments().getInt("opr")
        if (operation == 5) {
            // The SD-card backup's location: the device keeps the folder and its space (the picker's first
            // folder), then the backup page shows it.
            val space = ((fragment.pathStack.records.firstOrNull() as BrowserRecord?)?.path ?: fragment.path).path
            fragment.attachRefreshFragment(null) {
                withContext(Dispatchers.IO) {
                    RequestBuilder().apply {
                        setPath("/gateway/api/v2/proxy")
                        method = 5
                        RequestInitializer(fragment, fragment.path.path, space, 0).invoke(this)
                    }.execute<Unit>()
                }
                fragment.mainViewModel.eventData.value = fragment.path
                fragment.popTo(SpaceSelectFragment::class.java, true)
            }
            return
        }
        if (operation != 1 && operation != 2) {
            // The folder filter page (7) observes its picked folder as selectedPath, the DLNA folders (6) as sharedEvent, the upload pages theirs as selectedFile.
            if (operation == 6) fragment.mainViewModel.sharedEvent.value = fragment.path else if (operation == 7) fragment.mainViewModel.selectedPath.value = fragment.path else fragment.mainViewModel.selectedFile.value = fragment.path
            fragment.popTo(FolderSelectFragment::class.java, true)
            fragment.popTo(SpaceSelectFragment::class.java, true)
            return
        }
        val files = fragment.mainViewModel.pendingFiles
        if (files.isEmpty()) return
        val title = if (files.size == 1) files[0].name else fragment.getString(R.string.task_name, files[0].name, files.size - 1)
        fragment.attachRefreshFragment(null) {
            withContext(Dispatchers.IO) {
                deviceCall<Unit>(
                    "/gateway/api/v1/basic/task/add_task",
                    FileOperationRequest(fragment, ArrayList(files.map { it.path }), title, fragment.mainViewModel.localUser?.transfer_user_id, operation),
                )
            }
            LogHelper.showToastRes(R.string.task_add_done)
            fragment.mainViewModel.pendingFiles = emptyList()
            fragment.mainViewModel.fileChanged.value = files
            fragment.popTo(FolderSelectFragment::class.java, true)
            fragment.popTo(SpaceSelectFragment::class.java, true)
        }
    }
}
