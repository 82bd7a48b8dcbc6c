/*
 * Uploads each pending file of one registered backup task in turn, resuming from the byte offset
 * returned by an upload check. Each file is recorded as finished or failed in task state shared
 * under its lock. For each file the job posts the check, resets the worker's speed-sampling fields
 * and starts a once-a-second progress ticker. It then sends chunk requests built by
 * FileUploadWorker until the offset reaches the file length. A 3015 reply posts a disk-error event
 * and returns, 40001 sets a no-space message and cancels the task's unique work, and other
 * failures mark only that file; each return path yields Result.success().
 */
package backup

import android.os.SystemClock
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import com.drake.net.Post
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupCheckResult
import com.dalmerix.cloud.ui.backup.FileUploadWorker
import com.tencent.mmkv.MMKV
import app.net.http.ServerConfig
import app.serializer.DiskErrorEvent
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.log.LogHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.mime.setJsonBody
import app.mime.getAccountKey
import app.mime.md5Hex

/** 上传作业执行体：封装单次 Work 内的上传流程，含速度采样与错误处理。 */
class FileUploadJob(
    private val worker: FileUploadWorker,
    private val coroutineScope: CoroutineScope,
) {

    /**
     * Every return here is Result.success(), so WorkManager treats the work as done rather than
     * retrying it.
     */
    suspend fun run(): Result {
        val state = TaskRegistry.tasks[worker.workerName]

        // A worker whose name has no registered state has nothing to upload.
        if (state == null) {
            LogHelper.logDebug("bbb(${worker.workerName}) doWork state is null, abort")
            return Result.success()
        }

        // Status 0 is set before any upload; the 40001 paths later set it to 2.
        state.status = 0

        // The counts are taken under the lock for the log and to choose the filtering branch
        // below.
        val (failCount, finishCount, backCount) = synchronized(state.lock) {
            Triple(state.failedFiles.size, state.finishedFiles.size, state.pendingFiles.size)
        }

        LogHelper.logDebug("bbb(${worker.workerName}) doWork error:${failCount},finish:${finishCount},back:${backCount}")

        val runFiles: List<String>
        synchronized(state.lock) {
            // With nothing finished or failed yet, a plain copy is taken. Otherwise files already
            // recorded are skipped, e.g. pending [a,b,c] with finished [a] and failed [c] gives
            // [b]. Either way runFiles is a separate list, so additions to the state lists during
            // the loop do not change what is iterated.
            runFiles = if (failCount == 0 && finishCount == 0) {
                state.pendingFiles.toList()
            } else {
                state.pendingFiles.filter {
                    // 跳过已完成或已失败的文件
                    (!state.finishedFiles.contains(it)) && (!state.failedFiles.contains(it))
                }
            }
        }
        LogHelper.logDebug("bbb(${worker.workerName}) doWork runFiles:${runFiles.size}")

        val pendingFiles = runFiles.iterator()
        while (pendingFiles.hasNext()) {
            val filePath = pendingFiles.next()

            // This check runs once per file, so an inactive scope stops the run before the next
            // file starts; the isStopped check inside the chunk loop covers the current file.
            if (!coroutineScope.isActive) {
                LogHelper.logDebug("bbb(${worker.workerName}) doWork not active")
                return Result.success()
            }

            val file = File(filePath)
            state.curFile = filePath

            // A missing file is recorded as failed without any network call.
            if (!file.exists()) {
                LogHelper.logDebug("bbb(${worker.workerName}) doWork filePath not exists:${filePath}")
                synchronized(state.lock) {
                    state.failedFiles.add(filePath)
                }
                FileUploadWorker.checkTaskFinish(worker, state)
                continue
            }

            try {
                // The album comes from the file name for the wechat_backup task and from the
                // parent folder name otherwise; a file with no parent gives a null album.
                val category = if (worker.workerName == "wechat_backup") {
                    FileUploadWorker.getCategoryName(file.name)
                } else {
                    file.parentFile?.name
                }
                // The uuid hashes the path plus the modification time, so the same unchanged file
                // always gives the same uuid and a modified one gives a different uuid.
                val uuid = md5Hex("${file.path} ${file.lastModified()}")
                LogHelper.logDebug("bbb(${worker.workerName}) doWork album:${category},uuid:${uuid}")
                val url = ServerConfig.baseAddress() + "/aircloud/v1/basic/file/uploadCheck"

                // await throws on an error reply, which sends control to the catch below instead
                // of the chunk loop.
                val response = coroutineScope.Post<BackupCheckResult>(url) {
                    addHeader("x-service", "air-cloud")
                    addHeader("x-route", "/aircloud/v1/basic/file/uploadCheck")
                    setJsonBody(
                        "uuid" to uuid, "album" to category
                    )
                }.await()
                // All three counters start at the returned offset, e.g. an offset of 4096 on a
                // 10000-byte file leaves 5904 bytes to send and a first speed sample of zero.
                worker.totalBytes = response.offset
                worker.lastUploadedBytes = worker.totalBytes
                worker.uploadedBytes = worker.totalBytes
                // 重置速度采样窗口
                worker.lastSampleTime = SystemClock.elapsedRealtime()
                worker.speedSamples.fill(0L)
                worker.sampleIndex = 0

                // The ticker runs in a new Default-dispatcher scope, so cancelling coroutineScope
                // does not by itself stop it; the job is kept in worker.uploadJob.
                worker.uploadJob = CoroutineScope(Dispatchers.Default).launch {
                    // 定时刷新上传进度
                    while (isActive) {
                        delay(1000)
                        worker.updateSpeed(state)
                    }
                }

                // 开始/继续上传
                var isSuccess = true
                var isFailed = false
                // This method does not change uploadedBytes after setting it from the check, so
                // the loop ends when something else advances it to the file length, or by break or
                // return.
                while (worker.uploadedBytes < file.length()) {
                    // Work 已停止时取消当前上传并退出
                    if (worker.isStopped) {
                        FileUploadWorker.cancelUpload(worker)
                        return Result.success()
                    }

                    // Each chunk request starts at the current uploadedBytes.
                    val request = FileUploadWorker.buildUploadRequest(worker, state, file, worker.uploadedBytes)
                    worker.uploadCall = worker.httpClient.newCall(request)
                    // execute is a blocking OkHttp call and holds this coroutine's thread until
                    // the chunk reply arrives.
                    val response = worker.uploadCall?.execute()

                    // No response or an HTTP failure marks the file failed and leaves the chunk
                    // loop.
                    if (response == null || !response.isSuccessful) {
                        LogHelper.logDebug("bbb(${worker.workerName}) backup $filePath part fail, uploadSize:${worker.uploadedBytes}")
                        response?.close()
                        isSuccess = false
                        break
                    }

                    val body = response.body?.string()
                    // An empty body counts as an accepted chunk, and the loop sends the next one.
                    if (body.isNullOrEmpty()) {
                        LogHelper.logDebug("bbb(${worker.workerName}) backup $filePath part success, already:${worker.uploadedBytes}")
                        response.close()
                        continue
                    }

                    val jsonResult = JSONObject(body)
                    // getInt throws JSONException when error_code is absent; the generic catch
                    // branch handles it.
                    when (jsonResult.getInt("error_code")) {
                        0 -> {
                            LogHelper.logDebug("bbb(${worker.workerName}) backup $filePath part success, already:${worker.uploadedBytes}")
                            response.close()
                        }

                        40001 -> {
                            // 容量不足，停止备份任务
                            response.close()
                            val app = LogHelper.getApp()
                            val noSpaceMessage = LogHelper.getApp().getString(R.string.home_backup_stop_no_space)
                            // Status 2 and errMsg hold the no-space reason in the shared state.
                            state.status = 2
                            state.errMsg = noSpaceMessage
                            WorkManager.getInstance(app).cancelUniqueWork(worker.workerName)
                            isSuccess = false
                        }

                        3015 -> {
                            response.close()
                            // 3015 ends the whole run without recording this file as finished or
                            // failed.
                            EventBus.getDefault().post(DiskErrorEvent(2))
                            isSuccess = false
                            FileUploadWorker.cancelUpload(worker)
                            return Result.success()
                        }

                        else -> {
                            response.close()
                            // Any other error code fails only this file and lets the run go on to
                            // the next one.
                            isFailed = true
                            break
                        }
                    }
                }

                LogHelper.logDebug("bbb(${worker.workerName}) backup $filePath end, success:${isSuccess}")
                // This runs after a normal loop exit or a break and stops the current upload
                // before the result is recorded.
                FileUploadWorker.cancelUpload(worker)
                synchronized(state.lock) {
                    if (isFailed || !isSuccess) {
                        state.failedFiles.add(filePath)
                    } else {
                        state.finishedFiles.add(filePath)
                        // The per-account counter under storeKey is persisted by MMKV; it is read
                        // and then written inside the state lock.
                        val backCount = MMKV.mmkvWithID(getAccountKey()).decodeInt(state.storeKey, 0)
                        MMKV.mmkvWithID(getAccountKey()).encode(state.storeKey, backCount + 1)
                    }
                }
            } catch (e: Exception) {
                // Errors from uploadCheck end up here. 40001 and 3015 end the whole run. Any other
                // tag fails just this file, then checkTaskFinish runs before continue.
                if (e is ResponseException) {
                    if (e.tag == 40001) {
                        // 容量不足，停止备份任务
                        val app = LogHelper.getApp()
                        val noSpaceMessage = LogHelper.getApp().getString(R.string.home_backup_stop_no_space)
                        state.status = 2
                        state.errMsg = noSpaceMessage
                        WorkManager.getInstance(app).cancelUniqueWork(worker.workerName)
                        FileUploadWorker.cancelUpload(worker)
                        return Result.success()
                    } else if (e.tag == 3015) {
                        EventBus.getDefault().post(DiskErrorEvent(2))
                        FileUploadWorker.cancelUpload(worker)
                        return Result.success()
                    }
                    FileUploadWorker.cancelUpload(worker)

                    synchronized(state.lock) {
                        state.failedFiles.add(filePath)
                    }
                    FileUploadWorker.checkTaskFinish(worker, state)
                    continue
                } else if (e is CancellationException) {
                    LogHelper.logDebug("bbb(${worker.workerName}) Work was cancelled")
                    return Result.success()
                } else if (coroutineScope.isActive) {
                    LogHelper.logDebug("bbb(${worker.workerName}) backup e:${e}, file:${filePath}, uploadSize:${worker.uploadedBytes}")
                    FileUploadWorker.cancelUpload(worker)

                    synchronized(state.lock) {
                        state.failedFiles.add(filePath)
                    }
                    // 等待1秒
                    delay(1.seconds)
                }
            }

            // checkTaskFinish runs after every file that reaches the end of the try, or whose
            // exception took a branch that does not continue.
            FileUploadWorker.checkTaskFinish(worker, state)
        }

        // This is reached once every listed file has been tried.
        return Result.success()
    }

}
