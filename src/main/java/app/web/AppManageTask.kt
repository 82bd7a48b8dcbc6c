package app.web

import app.account.ActionCallback
import app.backup.ApiRequestCoroutine
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The process list's start or close of one app (kind 4): the app manage call (ActionCallback 3: action 1
 * starts, 0 stops), then the list is loaded again.
 */
class AppManageTask(
    private val start: Boolean,
    private val activity: ProcessManagementActivity,
    private val app: AppModel,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val manage = ApiRequestCoroutine(ServerConfig.appManageUrl(), ActionCallback(3, activity, app, start), null, kind)
        NetDeferred(scope.async(Dispatchers.IO, block = manage)).await()
        activity.loadProcesses()
        return Unit
    }
}
