package app.tasks

import app.filebrowser.UploadFileFragment
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope

/**
 * The upload page's list load (kind 21), as its refresh handler starts it: the phone folder the
 * page shows (UploadFileFragment.loadFolderFiles), each entry as a local FileModel, in one page.
 */
class PageTask(
    private val fragment: UploadFileFragment,
    private val layout: PageRefreshLayout,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val models = UploadFileFragment.loadFolderFiles(fragment).map { file ->
            FileModel(
                file.name, file.path, file.length(), file.lastModified() / 1000,
                is_dir = if (file.isDirectory) 1 else 0, isLocal = true,
            )
        }
        layout.addData(models, hasMore = { false })
    }
}
