/*
 * Runs the album backup as one shared task. state holds the status, the error text and the
 * pending, finished and failed file lists, and every list access here goes through state.lock.
 * startBackup checks the mobile-data and low-battery preferences, registers state in TaskRegistry
 * and enqueues the unique "file_backup" WorkManager job, and the stop and wait paths cancel that
 * job. resumeBackup restarts from the files that are not yet done, and getBackupTaskModel copies
 * the state for display.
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
import app.log.LogHelper
import app.coroutines.ScreenJobs as n0_2
import app.mime.P2pTunnel
import app.mime.getAccountKey
import app.net.http.ServerConfig
import app.serializer.AlbumBackupEvent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.ui.backup.FileUploadWorker
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import java.util.Collections

object BackupManager {

    /**
     * The two strings match the MMKV keys that getBackupTaskModel reads for the last finish time
     * and the last file total.
     */
    @JvmField
    val state = DownloadTask("backup_finish_time", "backup_finish_total")

    /**
     * start backup
     */
    fun startBackup(context: Context, fileList: List<String>, message: String) {
        // Proceeds only when status is 5; resumeBackup sets 5 just before calling, and any other
        // status makes this a no-op.
        if (state.status != 5) {
            return
        }

        state.des = message
        LogHelper.logDebug("bbb backup")
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Null capabilities (no active network) count as not cellular, so the mobile-data check
        // does not stop the backup.
        val isConnMobile = networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val backupMobileData = MMKV.mmkvWithID(getAccountKey())
            .decodeBool("backup_mobile_data", false)
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val backupLowPower = MMKV.mmkvWithID(getAccountKey())
            .decodeBool("backup_low_power", false)

        // fileList[0] throws on an empty list; resumeBackup calls this only with at least one
        // file.
        state.curFile = fileList[0]

        if (isConnMobile && !backupMobileData) {
            val errorStr = context.getString(R.string.home_backup_stop_not_wifi)
            stopBackupWithMessage(context, errorStr)
            return
        }

        // Battery capacity is a percentage: at 14 the backup stops unless low-power backup is
        // allowed, while at 15 it goes on.
        if (batLevel < 15 && !backupLowPower) {
            val errorStr = context.getString(R.string.home_backup_stop_low_power)
            stopBackupWithMessage(context, errorStr)
            return
        }

        TaskRegistry.tasks["file_backup"] = state

        LogHelper.logDebug("bbb workManager")

        val workManager = WorkManager.getInstance(context)
        val workRequest = OneTimeWorkRequest.Builder(FileUploadWorker::class.java)
        workRequest.addTag("file_backup")
        // The worker finds this task in TaskRegistry by the "name" input.
        workRequest.setInputData(workDataOf("name" to "file_backup"))

        val request = workRequest.build()
        val requestList = Collections.singletonList(request)

        if (requestList.isEmpty()) {
            throw IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.")
        }

        // KEEP leaves an already pending or running "file_backup" job in place and drops this new
        // request.
        workManager.beginUniqueWork(
            "file_backup",
            ExistingWorkPolicy.KEEP,
            requestList
        ).enqueue()

        LogHelper.logDebug("bbb workManager end")
    }

    /**
     * Besides stopping with the generic message, this clears all three lists, so progress reads 0
     * and a later resumeBackup finds nothing pending and posts AlbumBackupEvent instead of
     * restarting.
     */
    fun stopBackup(context: Context) {
        val stopStr = context.getString(R.string.home_backup_stop)
        stopBackupWithMessage(context, stopStr)

        synchronized(state.lock) {
            state.pendingFiles.clear()
            state.finishedFiles.clear()
            state.failedFiles.clear()
        }
        LogHelper.logDebug("bbb clear backup")
    }

    /** The album backup's task state (the name the sync loop uses). */
    fun currentTask() = getBackupTaskModel()

    fun getBackupTaskModel(): BackupTaskModel {
        val backupTaskModel = BackupTaskModel()
        synchronized(state.lock) {
            backupTaskModel.status = state.status
            backupTaskModel.curFile = state.curFile
            // Progress is the percentage of pending files done, using integer division: 7 finished
            // and 1 failed out of 20 pending gives 8 * 100 / 20 = 40. An empty pending list gives
            // 0, which avoids dividing by zero.
            backupTaskModel.progress = (
                if (state.pendingFiles.isNotEmpty()) {
                    (state.finishedFiles.size + state.failedFiles.size) * 100 / state.pendingFiles.size
                } else {
                    0
                }
            )
            backupTaskModel.speed = state.speed
            backupTaskModel.completed_date = (
                if (state.status == 3) {
                    // Prefers the in-memory finish time and falls back to the stored one when it
                    // is 0.
                    if (state.finishTime == 0L) {
                        MMKV.mmkvWithID(getAccountKey()).decodeLong("backup_finish_time")
                    } else {
                        state.finishTime
                    }
                } else {
                    0L
                }
            )
            backupTaskModel.err_msg = (
                if (state.status == 2) {
                    state.errMsg
                } else {
                    ""
                }
            )
            backupTaskModel.completed_files = state.finishedFiles.size + state.failedFiles.size
            backupTaskModel.total_files = state.pendingFiles.size
            backupTaskModel.backup_all_files = (
                if (state.status == 3) {
                    MMKV.mmkvWithID(getAccountKey()).decodeInt("backup_finish_total", 0)
                } else {
                    0
                }
            )
        }
        return backupTaskModel
    }

    fun resumeBackup(context: Context) {
        state.errMsg = ""
        // With the loopback host and no running P2P tunnel, the backup is left at status 5 without
        // starting.
        if (ServerConfig.host == "127.0.0.1" && !P2pTunnel.instance.running) {
            state.status = 5
            return
        }

        val fileList = arrayListOf<String>()
        // Keeps the pending files that are neither failed nor finished: pending a, b, c with a
        // finished and c failed leaves only b. The early return inside synchronized still releases
        // the lock.
        synchronized(state.lock) {
            if (state.pendingFiles.isEmpty()) {
                EventBus.getDefault().post(AlbumBackupEvent(true))
                return
            }
            state.pendingFiles.forEach {
                if (!state.failedFiles.contains(it) && !state.finishedFiles.contains(it)) {
                    fileList.add(it)
                }
            }
        }
        // Every pending file has already finished or failed, so the task is marked 3 without
        // starting any work.
        if (fileList.isEmpty()) {
            state.status = 3
            return
        }
        LogHelper.logDebug("bbb resume backup")
        state.status = 5
        startBackup(context, fileList, state.des)
    }

    /**
     * Always clears the three lists and ends at status 5; only a non-null description with a
     * usable host or a running tunnel launches n0_2 through LogHelper.launchTask.
     */
    fun startBackupWithDescription(fragment: Fragment, description: String?) {
        synchronized(state.lock) {
            state.pendingFiles.clear()
            state.failedFiles.clear()
            state.finishedFiles.clear()
        }

        LogHelper.logDebug(
            "bbb start des:$description,host:${ServerConfig.host},p2p:${P2pTunnel.instance.running}"
        )
        description?.let {
            if (ServerConfig.host == "127.0.0.1" && !P2pTunnel.instance.running) {
                state.status = 5
                return
            }

            state.status = 5
            LogHelper.launchTask(fragment, n0_2(it, fragment, null, 16))
        } ?: run {
            state.status = 5
        }
    }

    fun stopBackupWithMessage(context: Context, err: String) {
        state.status = 2
        state.errMsg = err

        // Cancelling the unique work stops the queued or running job; the file lists are left as
        // they are.
        WorkManager.getInstance(context).cancelUniqueWork("file_backup")

        LogHelper.logDebug("bbb stop backup")
    }

    /**
     * Unlike the stop paths, this resets to status 5 with no error and keeps the lists, so
     * resumeBackup can continue with the remaining files.
     */
    fun waitBackup(context: Context) {
        state.status = 5
        state.errMsg = ""

        WorkManager.getInstance(context).cancelUniqueWork("file_backup")

        LogHelper.logDebug("bbb wait backup")
    }
}
