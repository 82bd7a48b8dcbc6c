/*
 * Repeatedly gathers the status of several backup and transfer sources for the current device and
 * user, posts each source's task data to the owner's view model, and folds their flags into one
 * value posted to transferState. Each pass reads flags from a TransferStatusQuery, then checks
 * album and wechat tasks when their MMKV switches under the cache key are on, then fetches plug
 * and SD task lists for admins when the plugBackup flag is present. It then waits refreshInterval
 * before the next pass. The loop has no exit of its own, so it stops only on cancellation or an
 * exception that escapes it.
 */
package app.backup

import com.dalmerix.cloud.bean.getStatus
import com.dalmerix.cloud.bean.getRole
import com.dalmerix.cloud.bean.getList
import com.dalmerix.cloud.bean.getDeviceId
import com.dalmerix.cloud.bean.getTransfer_user_id
import com.dalmerix.cloud.bean.getUsername
import app.mime.FeatureFlags
import app.files2.ApiCallContinuation
import com.drake.net.internal.NetDeferred as ResultDeferred
import backup.BackupManager as AlbumBackup
import backup.BackupManager2 as WechatBackup

import com.dalmerix.cloud.bean.SdBackupTaskResult
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

import kotlin.time.DurationUnit

class SyncBackupTask(private val owner: MainFragment) {

    suspend fun run(scope: CoroutineScope) {
        // The user id falls back from the local user's transfer id to the login username, and
        // either may still be null, as may deviceId; both are passed on unchanged.
        val userId = owner.mainViewModel.localUser?.getTransfer_user_id()
            ?: owner.mainViewModel.loginUser?.getUsername()
        val deviceId = owner.mainViewModel.device?.getDeviceId()
        // Without a backup path run returns at once and no state is ever posted.
        val backupPath = owner.mainViewModel.backupPath ?: return
        val taskKey = owner.mainViewModel.getCacheKey()

        // Polls every task source and publishes one overall state: 0 running, 1 failed, 2 idle
        while (true) {
            // The list is read by index, so it must hold at least four flags: running then failed
            // for the first queue, then the same for the second.
            val (transferFlags, queueFlags) =
                coroutineScope(TransferStatusQuery(owner, deviceId, userId, backupPath))
            val transferRunning = transferFlags.first
            val transferFailed = transferFlags.second
            val firstQueueRunning = queueFlags[0]
            val firstQueueFailed = queueFlags[1]
            val secondQueueRunning = queueFlags[2]
            val secondQueueFailed = queueFlags[3]

            var autoBackupFlag = false
            var autoBackupFailed = false
            try {
                if (MMKV.mmkvWithID(taskKey).decodeBool("backup_enable")) {
                    val result = AlbumBackup.currentTask()
                    owner.mainViewModel.backupTask.postValue(result)
                    // Statuses 0, 1 and 5 count as running and 2 or 4 as failed. Any other status,
                    // a switched-off task or a thrown exception leaves both flags false.
                    autoBackupFlag = result.getStatus() in setOf(0, 1, 5)
                    autoBackupFailed = result.getStatus() == 2 || result.getStatus() == 4
                }
            } catch (e: Exception) {
                // an unreadable backup task counts as idle
            }

            var wechatFlag = false
            var wechatFailed = false
            try {
                if (MMKV.mmkvWithID(taskKey).decodeBool("wechat_enable")) {
                    val result = WechatBackup.currentTask()
                    owner.mainViewModel.wechatTask.postValue(result)
                    wechatFlag = result.getStatus() in setOf(0, 1, 5)
                    wechatFailed = result.getStatus() == 2 || result.getStatus() == 4
                }
            } catch (e: Exception) {
                // an unreadable wechat task counts as idle
            }

            var plugFlag = false
            var plugFailed = false
            val adminInfo = owner.getMainViewModel().localUser
            // Either a local role of 1 or an admin login user is enough.
            val adminFlag = adminInfo?.getRole() == 1 || owner.mainViewModel.loginUser?.is_admin() == true
            if (adminFlag && FeatureFlags.functionCache.has("plugBackup")) {
                try {
                    val plugResult = ResultDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = ApiCallContinuation(PlugBackupRequest(owner, deviceId, 1), 21)
                        )
                    ).await() as SdBackupTaskResult
                    val plugList = plugResult.getList()
                    owner.mainViewModel.plugTasks.postValue(plugList)
                    // Plug tasks use their own codes: 1 or 2 mark running and 4 or 5 mark failed.
                    // An empty list leaves both flags false.
                    plugFlag = plugList.any { it.getStatus() == 1 || it.getStatus() == 2 }
                    plugFailed = plugList.any { it.getStatus() == 4 || it.getStatus() == 5 }

                    // The SD request runs only after the plug request succeeds, and its list is
                    // posted without affecting the overall state.
                    val sdResult = ResultDeferred(
                        scope.async(
                            Dispatchers.IO + SupervisorJob(),
                            block = ApiCallContinuation(SdBackupRequest(owner, 9), 22)
                        )
                    ).await() as SdBackupTaskResult
                    owner.mainViewModel.sdTasks.postValue(sdResult.getList())
                } catch (e: Exception) {
                    // If the SD request fails, the plug flags already set are kept. If the plug
                    // request fails, they stay false.
                    e.printStackTrace()
                    MainFragment.handleError(owner, e)
                }
            }

            val running = transferRunning || firstQueueRunning || secondQueueRunning ||
                autoBackupFlag || wechatFlag || plugFlag
            val failed = transferFailed || firstQueueFailed || secondQueueFailed ||
                autoBackupFailed || wechatFailed || plugFailed
            // Running wins over failed. For example, wechat status 1 with album status 4 gives 0,
            // and a failure gives 1 only when nothing is running.
            val finalState = if (running) 0 else if (failed) 1 else 2
            owner.mainViewModel.transferState.postValue(finalState)
            delay(owner.mainViewModel.refreshInterval)
        }
    }
}
