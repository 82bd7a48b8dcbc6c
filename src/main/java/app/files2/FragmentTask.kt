package app.files2

import app.device3.CloudRequestLambda
import app.filebrowser.SpaceFileFragment
import app.filebrowser.SpaceFragment
import app.log.LogHelper
import app.net.http.ServerConfig
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.bindingAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The space screens' jobs, as their handlers launch them (fragment, continuation slot, kind):
 * 3 the shared-files page's upload: a transfer-service task (task?opt=add, CloudRequestLambda 22:
 * task_type 1 into the chosen folder) for the checked files, then the page closes; 8 the space page
 * reloads its lists once the device is back online.
 */
class FragmentTask(
    private val fragment: BaseFragment,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> {
                val page = fragment as SpaceFileFragment
                val paths = page.binding!!.recyclerView.bindingAdapter.getCheckedModels<FileModel>().map { it.path }
                if (paths.isEmpty()) return
                withContext(Dispatchers.IO) {
                    deviceCall<Unit>(ServerConfig.addTaskUrl(), CloudRequestLambda(page, 22, paths))
                }
                LogHelper.showToastRes(R.string.task_add_done)
                App.instance.pendingCallbacks.clear()
                page.hostActivity.finish()
            }
            else -> (fragment as SpaceFragment).loadSpaces()
        }
    }
}
