/*
 * Drives a single WeChat backup job whose state lives in the shared DownloadTask object `state`.
 * start empties the pending, finished and failed lists and sets status 5. enqueue checks that
 * status, the network and the battery before it hands the job to WorkManager as unique work
 * "wechat_backup". resume enqueues again only the files that are not yet finished or failed, while
 * fail and stop set status 2 with a message and cancel that work. getTaskModel turns the state
 * into a BackupTaskModel snapshot, and only the file lists are guarded by state.lock; status,
 * errMsg and curFile are written outside it.
 */
package backup

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager

import androidx.fragment.app.Fragment
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import app.mime.P2pTunnel
import app.log.LogHelper
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.mime.getAccountKey
import app.mime.md5Hex
import app.net.http.ServerConfig
import app.serializer.LoginStateEvent

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.ui.backup.FileUploadWorker
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

import java.io.File
import java.util.Collections
import com.qiyukf.zd0

object BackupManager2 {

    /**
     * The two keys name the MMKV entries that getTaskModel reads for the finish time and the file
     * total when finishTime is still 0.
     */
    val state = DownloadTask(
        "wechat_finish_time",
        "wechat_finish_total"
    )

    /**
     * Does nothing unless status is exactly 5, which start and resume set first. A cellular
     * connection without "backup_mobile_data", or a battery under 15 percent without
     * "backup_low_power", ends in fail instead of queuing. files must be non-empty and its first
     * element must be a String, because that element is read as curFile before either check runs.
     */
    fun enqueue(
        context: Context,
        files: List<Any>,
        des: String
    ) {
        if (state.status != 5) {
            return
        }

        state.des = des
        LogHelper.logDebug("www backup")

        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        // A null capabilities object, for example when there is no active network, counts as not
        // cellular, so the backup goes on.
        val cellularBackup = (capabilities != null &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                )
        val backupByCellularAllowed = MMKV.mmkvWithID(getAccountKey())
            .decodeBool("backup_mobile_data", false)

        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val backupByBatteryAllowed = MMKV.mmkvWithID(getAccountKey())
            .decodeBool("backup_low_power", false)

        val curFile = files[0] as String
        state.curFile = curFile

        if (cellularBackup && !backupByCellularAllowed) {
            val errMsg = context.getString(R.string.home_backup_stop_not_wifi)
            fail(context, errMsg)
            return
        }
        // Example: at 14 percent with the low-power setting off the job stops, and at 15 percent
        // it continues.
        if (batteryLevel < 15 && !backupByBatteryAllowed) {
            val errMsg = context.getString(R.string.home_backup_stop_low_power)
            fail(context, errMsg)
            return
        }
        // The task is registered only after both checks pass, under the same name that the
        // worker's input data carries.
        TaskRegistry.tasks.put("wechat_backup", state)

        LogHelper.logDebug("www workManager")

        val workManager = WorkManager.getInstance(context)
        val request = OneTimeWorkRequest.Builder(FileUploadWorker::class.java)
        request.addTag("wechat_backup")
        // The worker finds this task in TaskRegistry by the "name" input.
        request.setInputData(workDataOf("name" to "wechat_backup"))
        val requests = Collections.singletonList(request.build())
        if (requests.isEmpty()) {
            throw IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.")
        }
        // With KEEP, a request made while unique work "wechat_backup" is still pending or running
        // is dropped, and the existing work continues.
        workManager.beginUniqueWork("wechat_backup", ExistingWorkPolicy.KEEP, requests).enqueue()

        LogHelper.logDebug("www workManager end")
    }

    /**
     * fail runs first, so the status becomes 2 with the stop reason and the work is cancelled
     * before the lists are emptied. Afterwards getTaskModel reports 0 progress and 0 total files.
     */
    fun stop(context: Context) {
        val reason = context.getString(R.string.home_backup_stop)
        fail(context, reason)

        synchronized(state.lock) {
            state.pendingFiles.clear()
            state.finishedFiles.clear()
            state.failedFiles.clear()
        }
        LogHelper.logDebug("www clear backup")
    }

    /**
     * Keys a file by the MD5 of its path, a space and its modification time, so editing the file
     * gives it a new key. A missing file has lastModified 0 and still gets a key.
     */
    fun fileKey(file: File): String {
        return md5Hex(
            (file.path + " " + file.lastModified())
        )
    }

    /** The WeChat backup's task state (the name the sync loop uses). */
    fun currentTask() = getTaskModel()

    /**
     * Copies the state inside state.lock so that the three list sizes all come from one consistent
     * moment.
     */
    fun getTaskModel(): BackupTaskModel {
        synchronized(state.lock) {
            val model = BackupTaskModel()
            model.status = state.status
            model.curFile = state.curFile

            // Gives the integer percent of pending files that are finished or failed. For example,
            // 3 finished and 1 failed out of 8 pending gives 400 / 8 = 50. An empty pending list
            // gives 0 instead of dividing by zero.
            model.progress = if (state.pendingFiles.isNotEmpty()) {
                (state.failedFiles.size + state.finishedFiles.size) * 100 /
                        state.pendingFiles.size
            } else {
                0
            }

            model.speed = state.speed
            // Only status 3 fills in the date, and it uses the stored "wechat_finish_time" while
            // finishTime is still 0.
            model.completed_date =
                if (state.status == 3)
                    if (state.finishTime == 0L) MMKV.mmkvWithID(getAccountKey())
                        .decodeLong("wechat_finish_time") else state.finishTime
                else
                    0L
            model.err_msg =
                if (state.status == 2) state.errMsg else ""
            model.completed_files =
                state.failedFiles.size + state.finishedFiles.size
            model.total_files = state.pendingFiles.size
            model.backup_all_files =
                if (state.status == 3) MMKV.mmkvWithID(getAccountKey())
                    .decodeInt("wechat_finish_total", 0) else 0
            return model
        }
    }

    /**
     * With a loopback host and no running tunnel, only marks status 5 and queues nothing. An empty
     * pending list posts LoginStateEvent(true) and returns from resume itself, leaving the status
     * unchanged. If every pending file is already finished or failed, the status becomes 3.
     */
    fun resume(context: Context) {
        state.errMsg = ""

        if (ServerConfig.host == "127.0.0.1"
            && !P2pTunnel.instance.running
        ) {
            state.status = 5
            return
        }

        val files = synchronized(state.lock) {
            if (state.pendingFiles.isEmpty()) {
                EventBus
                    .getDefault()
                    .post(LoginStateEvent(true))
                return
            }

            state.pendingFiles.filter {
                !state.failedFiles.contains(it) && !state.finishedFiles.contains(it)
            }
        }
        if (files.isEmpty()) {
            state.status = 3
            return
        }

        LogHelper.logDebug("www resume backup")
        // Must be set before enqueue, which returns at once for any other status.
        state.status = 5
        enqueue(context, files, state.des)
    }

    /**
     * The status ends as 5 on both branches. startBackup is bound through bindOnDestroyFragment
     * only when des is non-null and either the host is not loopback or the tunnel is running.
     */
    fun start(fragmentManager: Fragment, des: String?) {
        synchronized(state.lock) {
            state.pendingFiles.clear()
            state.failedFiles.clear()
            state.finishedFiles.clear()
        }

        val builder = StringBuilder("www start des:").append(des).append(",host:").append(ServerConfig.host).append(",p2p:")
        LogHelper.logDebug(builder.append(P2pTunnel.instance.running).toString())

        if (des != null &&
            (ServerConfig.host != "127.0.0.1"
                    || P2pTunnel.instance.running)
        ) {
            state.status = 5
            fragmentManager.bindOnDestroyFragment {
                startBackup(des, fragmentManager)
            }
            return
        }

        state.status = 5
    }

    fun fail(context: Context, errMsg: String) {
        state.status = 2
        state.errMsg = errMsg
        WorkManager.getInstance(context).cancelUniqueWork("wechat_backup")
        LogHelper.logDebug("www stop backup")
    }
}
