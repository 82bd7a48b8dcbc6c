package backup

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import androidx.fragment.app.m0_2
import androidx.lifecycle.n0_2
import app.log.LogHelper
import app.mime.AppUtilsKt
import app.net.http.ServerConfig
import app.serializer.AlbumBackupEvent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.ui.backup.FileUploadWorker
import com.tencent.mmkv.MMKV
import app.data.f_2
import app.data.m_2
import re.d_2
import w1.k_2
import w1.o_2
import java.util.Collections

/**
 * Process-wide backup state. Status values used here: 5 ready to run, 2 stopped with errMsg, 3
 * finished.
 */
object BackupManager {

    @JvmField
    val state = DownloadTask("backup_finish_time", "backup_finish_total")

    /**
     * start backup
     */
    fun startBackup(context: Context, fileList: List<String>, message: String) {
        // Callers must set status to 5 first; any other status makes this call do nothing.
        if (state.status != 5) {
            return
        }

        state.message = message
        LogHelper.logDebug("bbb backup")
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        val isConnMobile = networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val backupMobileData = MMKV.mmkvWithID(AppUtilsKt.getAccountKey())
            .decodeBool("backup_mobile_data", false)
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val backupLowPower = MMKV.mmkvWithID(AppUtilsKt.getAccountKey())
            .decodeBool("backup_low_power", false)

        // fileList must not be empty; index 0 throws otherwise.
        state.curFile = fileList[0]

        // Cellular with the mobile-data option off, or battery below 15% with the low-power option
        // off, ends in status 2 with a reason and queues no work.
        if (isConnMobile && !backupMobileData) {
            val errorStr = context.getString(R.string.home_backup_stop_not_wifi)
            stopBackupWithMessage(context, errorStr)
            return
        }

        if (batLevel < 15 && !backupLowPower) {
            val errorStr = context.getString(R.string.home_backup_stop_low_power)
            stopBackupWithMessage(context, errorStr)
            return
        }

        // "file_backup" is the registry key, the request tag and the unique work name;
        // stopBackupWithMessage and waitBackup act on the same name.
        TaskRegistry.tasks["file_backup"] = state

        LogHelper.logDebug("bbb workManager")

        val workManager = o_2.C(context)
        val workRequest = m_2(FileUploadWorker::class.java)
        (workRequest.d as MutableSet<String>).add("file_backup")

        val request = workRequest.e()
        val requestList = Collections.singletonList(request)

        if (requestList.isEmpty()) {
            throw IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.")
        }

        k_2(
            workManager,
            "file_backup",
            1,
            requestList
        ).s()

        LogHelper.logDebug("bbb workManager end")
    }

    fun stopBackup(context: Context) {
        val stopStr = context.getString(R.string.home_backup_stop)
        stopBackupWithMessage(context, stopStr)

        // With the lists cleared, a later resumeBackup has nothing to resume and only posts
        // AlbumBackupEvent.
        synchronized(state.lock) {
            state.allFiles.clear()
            state.doneFiles.clear()
            state.failedFiles.clear()
        }
        LogHelper.logDebug("bbb clear backup")
    }

    fun getBackupTaskModel(): BackupTaskModel {
        val backupTaskModel = BackupTaskModel()
        synchronized(state.lock) {
            backupTaskModel.setStatus(state.status)
            backupTaskModel.setCurFile(state.curFile)
            // Failed files count as completed. Example: 30 done plus 10 failed of 200 gives 40 *
            // 100 / 200 = 20. An empty list reports 0 rather than dividing by zero.
            backupTaskModel.setProgress(
                if (state.allFiles.isNotEmpty()) {
                    (state.doneFiles.size + state.failedFiles.size) * 100 / state.allFiles.size
                } else {
                    0
                }
            )
            backupTaskModel.setSpeed(state.speed)
            backupTaskModel.setCompleted_date(
                if (state.status == 3) {
                    // A finishTime of 0 means none was recorded in this process, so the stored
                    // backup_finish_time is used.
                    if (state.finishTime == 0L) {
                        MMKV.mmkvWithID(AppUtilsKt.getAccountKey()).decodeLong("backup_finish_time")
                    } else {
                        state.finishTime
                    }
                } else {
                    0L
                }
            )
            backupTaskModel.setErr_msg(
                if (state.status == 2) {
                    state.errMsg
                } else {
                    ""
                }
            )
            backupTaskModel.setCompleted_files(state.doneFiles.size + state.failedFiles.size)
            backupTaskModel.setTotal_files(state.allFiles.size)
            backupTaskModel.setBackup_all_files(
                if (state.status == 3) {
                    MMKV.mmkvWithID(AppUtilsKt.getAccountKey()).decodeInt("backup_finish_total", 0)
                } else {
                    0
                }
            )
        }
        return backupTaskModel
    }

    fun resumeBackup(context: Context) {
        state.errMsg = ""
        if (ServerConfig.host == "127.0.0.1" && !f_2.e().d) {
            state.status = 5
            return
        }

        val fileList = arrayListOf<String>()
        synchronized(state.lock) {
            // An empty list posts AlbumBackupEvent and leaves the status unchanged.
            if (state.allFiles.isEmpty()) {
                d_2.b().f(AlbumBackupEvent(true))
                return
            }
            state.allFiles.forEach {
                // Only files that are neither done nor failed are queued again, so failed files
                // are not retried here.
                if (!state.failedFiles.contains(it) && !state.doneFiles.contains(it)) {
                    fileList.add(it)
                }
            }
        }
        // Nothing left to send counts as finished.
        if (fileList.isEmpty()) {
            state.status = 3
            return
        }
        LogHelper.logDebug("bbb resume backup")
        state.status = 5
        startBackup(context, fileList, state.message)
    }

    fun startBackupWithDescription(fragment: m0_2, description: String?) {
        synchronized(state.lock) {
            state.allFiles.clear()
            state.failedFiles.clear()
            state.doneFiles.clear()
        }

        LogHelper.logDebug(
            "bbb start des:$description,host:${ServerConfig.host},p2p:${f_2.e().d}"
        )
        description?.let {
            if (ServerConfig.host == "127.0.0.1" && !f_2.e().d) {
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

        o_2.C(context).B("file_backup")

        LogHelper.logDebug("bbb stop backup")
    }

    fun waitBackup(context: Context) {
        state.status = 5
        state.errMsg = ""

        // Same work name as stopBackupWithMessage; the difference is the state left behind: 5 with
        // no message instead of 2 with one.
        o_2.C(context).B("file_backup")

        LogHelper.logDebug("bbb wait backup")
    }
}
