/*
 * Uploads the files of a backup task, found in TaskRegistry under the worker's input name, from a
 * WorkManager coroutine worker on the IO dispatcher. Besides the run doWork delegates,
 * uploadWholeFiles sends each pending file whole as a blocking OkHttp PUT built by
 * buildUploadRequest. After each file the worker samples throughput into a five-slot ring that
 * sets the task's speed text. It then calls checkTaskFinish, which marks the task finished under
 * its lock. The mutable fields hold per-run transfer state shared by these methods and by the
 * companion helpers, which take the worker as a parameter.
 */
package com.dalmerix.cloud.ui.backup

import android.content.Context
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import backup.DownloadTask
import backup.FileUploadJob
import backup.TaskRegistry
import backup.UploadRequestBody
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.net.http.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.log.LogHelper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import app.mime.FileTypes
import app.mime.formatSize
import app.mime.getAccountKey
import app.mime.md5Hex
import ui.isMmkvValueEqual
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import app.mime.formatFileSize

class FileUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Job that cancelUpload cancels and then clears.
     */
    var uploadJob: Job? = null
    /**
     * Holds the call of the file currently being sent by uploadWholeFiles; each new file replaces
     * it.
     */
    var uploadCall: Call? = null
    var uploadedBytes = 0L
    var totalBytes = 0L
    /**
     * Byte count at the last accepted speed sample, the baseline updateSpeed subtracts from
     * uploadedBytes.
     */
    var lastUploadedBytes = 0L
    /**
     * Starts at construction, so the first sample covers the time since the worker was created.
     */
    var lastSampleTime = SystemClock.elapsedRealtime()
    /**
     * Falls back to an empty name when the input has no "name"; the name is both the TaskRegistry
     * key and the "wechat_backup" switch in buildUploadRequest.
     */
    val workerNameLazy = lazy { inputData.getString("name") ?: "" }
    /**
     * Ring of the last five bytes-per-second samples; sampleIndex is the next slot to overwrite.
     */
    val speedSamples = LongArray(5)
    var sampleIndex = 0

    val workerName: String get() = workerNameLazy.value
    /**
     * Read once per worker and sent as the kid query parameter of every upload URL.
     */
    val deviceToken = MMKV.defaultMMKV().decodeString("device_token", "")
    val httpClient = OkHttpClient()

    /** The run is FileUploadJob's: each file resumes from the offset the device reports. */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        FileUploadJob(this@FileUploadWorker, this).run()
    }

    suspend fun uploadWholeFiles(): Result = withContext(Dispatchers.IO) {
        // A worker whose name has no registered task fails at once without touching any file.
        val task = TaskRegistry.tasks[workerName] ?: return@withContext Result.failure()
        for (path in task.pendingFiles) {
            // Checked before each file, so a stop request ends the loop between files; the current
            // file's request is not interrupted here.
            if (isStopped) {
                cancelUpload(this@FileUploadWorker)
                return@withContext Result.success()
            }
            val file = File(path)
            try {
                // Offset 0 sends the whole file, unlike the resumed run.
                val request = buildUploadRequest(this@FileUploadWorker, task, file, 0L)
                val call = httpClient.newCall(request).also { uploadCall = it }
                // use closes the response whether the status is a success or not; a non-2xx status
                // counts the file as failed.
                call.execute().use { response ->
                    if (response.isSuccessful) task.finishedFiles.add(path) else task.failedFiles.add(path)
                }
            } catch (e: Exception) {
                // Network or I/O errors only mark this file failed, so the loop goes on with the
                // next path.
                task.failedFiles.add(path)
            }
            updateSpeed(task)
            // Runs after every file, so the task is marked finished as soon as the last path is
            // counted.
            checkTaskFinish(this@FileUploadWorker, task)
        }
        Result.success()
    }

    fun updateSpeed(task: DownloadTask) {
        val now = SystemClock.elapsedRealtime()
        // Milliseconds turned into seconds: 2000 ms since the last sample gives 2.0.
        val elapsed = (now - lastSampleTime) / 1000f
        val bytesDelta = uploadedBytes - lastUploadedBytes

        // With no elapsed time or no new bytes nothing is recorded and the baseline stays, so the
        // next sample spans the whole longer interval.
        if (elapsed > 0 && bytesDelta > 0) {
            // Example: 512000 bytes over 2.0 s stores 256000 B/s in the current slot.
            speedSamples[sampleIndex] = (bytesDelta / elapsed).toLong()
            sampleIndex = (sampleIndex + 1) % speedSamples.size

            // Slots without a measured sample count as a random speed between 100 KB/s and 300 KB/s
            val avgSpeed = speedSamples.sumOf { if (it == 0L) (100 * 1024L..300 * 1024L).random() else it } / speedSamples.size
            task.speed = if (avgSpeed > 0) "${formatFileSize(avgSpeed)}/s" else ""

            lastUploadedBytes = uploadedBytes
            lastSampleTime = now
        }
    }

    companion object {
        @JvmStatic
        fun checkTaskFinish(worker: FileUploadWorker, task: DownloadTask) {
            // Locks on the task so two callers cannot both pass the status check and write the
            // finish time twice.
            synchronized(task.lock) {
                // state 3 marks a finished task
                if (task.status == 3) return
                LogHelper.logDebug("bbb(${worker.workerName}) checkTaskFinish finishTask:${task.finishedFiles.size}, errorTask:${task.failedFiles.size}, backTasks:${task.pendingFiles.size}")
                // Finished when the two result lists together match the pending count: with 3
                // pending, 2 finished plus 1 failed ends the task.
                if (task.finishedFiles.size + task.failedFiles.size == task.pendingFiles.size) {
                    task.finishTime = System.currentTimeMillis()
                    // Stores the finish time under the task id in the account-scoped MMKV store.
                    MMKV.mmkvWithID(getAccountKey()).encode(task.taskId, task.finishTime)
                    task.status = 3
                }
            }
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildUploadRequest(worker: FileUploadWorker, task: DownloadTask, file: File, offset: Long): Request {
            // The body starts at offset, and the same offset goes into the query so the server
            // knows where the bytes begin.
            val body = UploadRequestBody(file, offset, worker)
            // WeChat backups are filed under a media-type album; other backups use the parent
            // folder's name.
            val albumName = if (worker.workerName == "wechat_backup")
                getCategoryName(file.name)
            else
                file.parentFile?.name
            // The same path and modification time always give the same uuid; touching the file
            // gives a new one.
            val uuid = md5Hex("${file.path} ${file.lastModified()}")
            val backupType = if (worker.workerName == "wechat_backup") "&backupType=1" else ""
            val url = "${ServerConfig.baseAddress()}/aircloud/v1/basic/file/fileUpload" +
                    "?kid=${worker.deviceToken}&path=${URLEncoder.encode("${task.des}", "utf-8")}&name=${URLEncoder.encode(file.name, "utf-8")}" +
                    "&size=${file.length()}&offset=$offset&albumName=${URLEncoder.encode("$albumName", "utf-8")}&uuid=$uuid&strategy=1" +
                    "&modifyTime=${file.lastModified() / 1000}$backupType" +
                    "&areaType=${MMKV.defaultMMKV().decodeString("app_language", "en")}"
            val token = worker.deviceToken
            // Every occurrence of the token is masked before logging; with no token the URL is
            // logged as is.
            val logUrl = if (token.isNullOrEmpty()) url else url.replace(token, "***")
            LogHelper.logDebug("bbb(${worker.workerName}) url:$logUrl")
            return Request.Builder().url(url).put(body).build()
        }

        @JvmStatic
        fun cancelUpload(worker: FileUploadWorker) {
            // Takes a last speed sample, so the task's speed text reflects bytes sent up to the
            // cancel.
            TaskRegistry.tasks[worker.workerName]?.let { worker.updateSpeed(it) }
            worker.uploadJob?.cancel()
            worker.uploadJob = null
        }

        @JvmStatic
        fun getCategoryName(fileName: String): String {
            // Types 1, 3 and 4 get the video, picture and document labels; any other type gets the
            // other label.
            return when (FileTypes.getMediaType(fileName)) {
                // When isMmkvValueEqual holds, the label comes from the app's string resources;
                // otherwise a fixed English word is used.
                1 -> if (isMmkvValueEqual("app_language", "en", "zh-CN"))
                    LogHelper.getApp().getString(R.string.home_video)
                else
                    "Videos"
                3 -> if (isMmkvValueEqual("app_language", "en", "zh-CN"))
                    LogHelper.getApp().getString(R.string.home_picture)
                else
                    "Images"
                4 -> if (isMmkvValueEqual("app_language", "en", "zh-CN"))
                    LogHelper.getApp().getString(R.string.home_doc)
                else
                    "Documents"
                else -> if (isMmkvValueEqual("app_language", "en", "zh-CN"))
                    LogHelper.getApp().getString(R.string.home_backup_wechat_other)
                else
                    "Other"
            }
        }
    }
}
