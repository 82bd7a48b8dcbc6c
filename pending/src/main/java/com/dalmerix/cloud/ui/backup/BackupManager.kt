/*
 * Uploads files from a WorkManager background job. doWork switches to the IO dispatcher, hands the
 * worker to uploadPendingFiles and cancels any timer once that returns. buildUploadRequest turns
 * one file and a start offset into a PUT request, with the device token and file details as query
 * parameters.
 */
package com.dalmerix.cloud.ui.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.net.http.ServerConfig
import backup.FileUploadRequestBody
import backup.FileUploadUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.LogUtils
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.net.URLEncoder
import java.util.Locale
import java.util.Timer

class BackupManager {
    class FileUploadWorker(
        val context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {
        /**
         * Read once per worker; a missing key gives an empty token.
         */
        private val deviceToken = MMKV.defaultMMKV().decodeString("device_token", "")
        private var bytesUploaded: Long = 0L
        private var totalBytes: Long = 0L
        private var lastReportedBytes: Long = 0L
        private var timer: Timer? = null
        private var uploadCall: Call? = null

        /**
         * Does nothing when no timer is set, so repeat calls are harmless.
         */
        private fun cancelTimer() {
            timer?.cancel()
            timer = null
        }

        override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
            val result = uploadPendingFiles(this@FileUploadWorker)
            cancelTimer()
            result
        }

        companion object {
            /**
             * beginPoint feeds both the request body and the offset parameter, so the two stay in
             * step.
             */
            fun buildUploadRequest(worker: FileUploadWorker, uploadFile: File, beginPoint: Long): Request {
                val uploadFileRequestBody = FileUploadRequestBody(uploadFile, beginPoint, worker)
                // A file with no parent makes this null, and the template below then sends the
                // text null.
                val albumName = uploadFile.parentFile?.name
                val uuid = FileUploadUtils.getFileUuid(uploadFile)
                // modifyTime cuts milliseconds to whole seconds, e.g. 12_345 becomes 12. areaType
                // is zh only when the locale language is zh, so zh_TW gives zh and fr gives en.
                val uploadUrl = "${ServerConfig.baseAddress()}/aircloud/v1/basic/file/fileUpload?" +
                        "kid=${worker.deviceToken}&" +
                        "path=${FileUploadUtils.uploadPath}&" +
                        "name=${URLEncoder.encode(uploadFile.name, "utf-8")}&" +
                        "size=${uploadFile.length()}&" +
                        "offset=${beginPoint}&" +
                        "albumName=${URLEncoder.encode("${albumName}", "utf-8")}&" +
                        "uuid=${uuid}&" +
                        "strategy=1&" +
                        "modifyTime=${uploadFile.lastModified() / 1000}&" +
                        "areaType="+ (if (Locale.getDefault().language != "zh") "en" else "zh")

                // The token is masked before logging by replacing the exact kid segment.
                LogUtils.i("bbb url:" + uploadUrl.replace("kid=${worker.deviceToken}&", "kid=***&"))
                return Request.Builder()
                    .url(uploadUrl)
                    .put(uploadFileRequestBody)
                    .build()
            }
        }

        private val httpClient = OkHttpClient()
    }
}
