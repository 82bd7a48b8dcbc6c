package app.files2

import androidx.recyclerview.widget.RecyclerView
import app.fade.RequestBuilder
import app.filebrowser.UploadFileFragment
import app.log.LogHelper
import app.mime.setJsonBody
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.bindingAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The upload page's upload (kind 4): one transfer-service task (task?opt=add, task_type 1)
 * carrying the checked phone files to [target] on the device; the page then clears its ticks, which
 * leaves select mode (SelectionAction 10), as its select-nothing does.
 */
class PathActionTask(
    private val kind: Int,
    private val target: String?,
    private val fragment: UploadFileFragment,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val adapter = (fragment.binding!!.recyclerView as RecyclerView).bindingAdapter
        val paths = adapter.getCheckedModels<FileModel>().map { it.path }
        if (paths.isEmpty()) return
        withContext(Dispatchers.IO) {
            deviceCall<Unit>(ServerConfig.addTaskUrl()) { builder: RequestBuilder ->
                builder.setJsonBody("task_type" to 1, "des_path" to target, "task_list" to paths)
            }
        }
        LogHelper.showToastRes(R.string.task_add_done)
        adapter.checkedAll(false)
    }
}
