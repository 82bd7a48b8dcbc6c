package app.files2

import androidx.recyclerview.widget.RecyclerView
import app.device3.requestSearchPage
import app.filebrowser.MediaPickerFragment
import app.filebrowser.MusicPickerFragment
import app.filebrowser.SearchFragment
import app.log.LogHelper
import app.mime.setJsonBody
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The file pickers' jobs, as their handlers start them:
 * (search page, layout, continuation) a page of the file search (the search box's words in the
 * page's folder, FileQueryLambda fills the request; 1000 results a page); the result names keep
 * only the part between the answer's two highlight characters;
 * (music or photo/video picker, continuation, 5) the upload of the checked files: one
 * transfer-service task (task?opt=add, task_type 1) into the chosen folder.
 */
class TaskCoroutine private constructor(
    private val kind: Int,
    private val fragment: Any,
    private val layout: PageRefreshLayout?,
) : suspend (CoroutineScope) -> Unit {

    constructor(fragment: SearchFragment, layout: PageRefreshLayout, continuation: Any?) : this(0, fragment, layout)

    constructor(fragment: MusicPickerFragment, continuation: Any?, kind: Int) : this(kind, fragment, null)

    constructor(fragment: MediaPickerFragment, continuation: Any?, kind: Int) : this(kind, fragment, null)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) search(scope, fragment as SearchFragment, layout!!) else upload(fragment as BaseFragment)
    }

    private suspend fun search(scope: CoroutineScope, page: SearchFragment, layout: PageRefreshLayout) {
        val key = (page.binding.searchInput as ClearableEditText).text.toString()
        val folder = page.path ?: FileModel()
        val query = FileQueryLambda(page, folder, key, page.searchType, layout, if (page.allScope) 1 else 0)
        val result = withContext(Dispatchers.IO) {
            requestSearchPage(this, app.global.AppGlobals.baseUrl.trimEnd('/') + SEARCH_PATH) { query.invoke(it) }
        }
        val marks = result.high_light_character
        for (model in result.file_list) {
            model.highlight_name = if (marks.length >= 2 && model.text_type == 0) {
                val start = model.highlight_name.indexOf(marks[0])
                val end = model.highlight_name.lastIndexOf(marks[1])
                if (start >= 0 && end > start) model.highlight_name.substring(start + 1, end) else ""
            } else ""
        }
        layout.addData(result.file_list, hasMore = { layout.index < result.count / 1000 })
    }

    private suspend fun upload(picker: BaseFragment) {
        val checked = if (picker is MediaPickerFragment) picker.getCheckedFiles()
        else ((picker as MusicPickerFragment).binding!!.recyclerView as RecyclerView).bindingAdapter.getCheckedModels<FileModel>()
        val paths = checked.map { it.path }
        if (paths.isEmpty()) return
        val target = picker.mainViewModel.selectedFile.value?.path
        withContext(Dispatchers.IO) {
            deviceCall<Unit>(ServerConfig.addTaskUrl()) { it.setJsonBody("task_type" to 1, "des_path" to target, "task_list" to paths) }
        }
        LogHelper.showToastRes(R.string.task_add_done)
        picker.hostActivity.onBackPressed()
    }

    companion object {
        /** The device's file search (its path is not in the source; chosen beside basic/file/get_list). */
        const val SEARCH_PATH = "/gateway/api/v1/basic/file/search"
    }
}
