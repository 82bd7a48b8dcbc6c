package app.filebrowser

import app.device3.ApiCallCoroutine
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The file list's page load, as its refresh handler starts it: a page of the folder from the
 * device (basic/file/get_list with PageQueryAction branch 0), shown in the list. More pages follow
 * while the loaded page index is below total / 1000, as the list's page rule reads it.
 */
class FileListPageLoad(
    private val fragment: FileListFragment,
    private val layout: PageRefreshLayout,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val page = withContext(Dispatchers.IO) { ApiCallCoroutine.getFileList(this, PageQueryAction(fragment, layout, 0)) }
        layout.addData(page.file_list, hasMore = { layout.index < page.total_count / 1000 })
    }
}
