package app.backup

import app.backup.TaskSyncCoroutine.taskSync
import app.mime.setJsonBody
import app.files2.ApiCallContinuation
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.UdTaskResult
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * One round of the main screen's task poll over the in-app transfer service: the running/failed
 * flags of the uploads still open, and the four queue flags of [taskSync] (backup uploads into
 * [backupPath], then downloads), for the device [deviceId] and the transfer user [userId].
 */
class TransferStatusQuery(
    private val owner: MainFragment,
    private val deviceId: String?,
    private val userId: String?,
    private val backupPath: String,
) : suspend (CoroutineScope) -> Pair<Pair<Boolean, Boolean>, List<Boolean>> {

    override suspend fun invoke(scope: CoroutineScope): Pair<Pair<Boolean, Boolean>, List<Boolean>> {
        var running = false
        var failed = false
        try {
            val uploads = NetDeferred(
                scope.async(Dispatchers.IO + SupervisorJob(), block = ApiCallContinuation(ServerConfig.taskListUrl(), { b ->
                    b.setJsonBody(Pair("device_id", deviceId), Pair("user_id", userId), Pair("task_type", 1), Pair("done", false))
                }, null, 22))
            ).await() as UdTaskResult
            // Same status codes as the queues: 0 and 1 run, 2 and 4 failed.
            running = uploads.task_list.any { it.status == 0 || it.status == 1 }
            failed = uploads.task_list.any { it.status == 2 || it.status == 4 }
        } catch (e: Exception) {
            MainFragment.handleError(owner, e)
        }
        val queues = owner.taskSync(scope, deviceId.orEmpty(), userId.orEmpty(), backupPath)
        return Pair(Pair(running, failed), queues)
    }
}
