/*
 * Uploads files from a WorkManager job. doWork runs uploadPendingFiles on the IO dispatcher and
 * then cancels any timer. buildUploadRequest builds a PUT request that carries backupType=1 and
 * takes its album name from the file's detected type rather than its folder.
 */
package com.dalmerix.cloud.ui.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.net.http.ServerConfig
import backup.WechatFileUploadRequestBody
import backup.WechatUploadUtils
import com.dalmerix.cloud.App
import com.tencent.mmkv.MMKV
import filetype.FileTypeResolver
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

class WechatBackupManager {
    class FileUploadWorker(
        val context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {
        /**
         * Read once per worker from the default MMKV instance; a missing key gives an empty kid
         * value.
         */
        private val deviceToken = MMKV.defaultMMKV().decodeString("device_token", "")
        private var bytesUploaded: Long = 0L
        private var totalBytes: Long = 0L
        private var lastReportedBytes: Long = 0L
        private var timer: Timer? = null
        private var uploadCall: Call? = null

        /**
         * Does nothing when no timer is set, so calling it twice is harmless.
         */
        private fun cancelTimer() {
            timer?.cancel()
            timer = null
        }

        /**
         * The Result from uploadPendingFiles is handed back only after the timer is cancelled.
         */
        override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
            val result = uploadPendingFiles(this@FileUploadWorker)
            cancelTimer()
            result
        }

        companion object {
            fun buildUploadRequest(worker: FileUploadWorker, uploadFile: File, beginPoint: Long): Request {
                val uploadFileRequestBody = WechatFileUploadRequestBody(uploadFile, beginPoint, worker)
                // Files from one folder can land in different albums, because the name depends
                // only on their type.
                val albumName = getFileTypeName(uploadFile.name)
                val uuid = WechatUploadUtils.getFileUuid(uploadFile)
                // The offset parameter and the request body both start at beginPoint. modifyTime
                // is in whole seconds, e.g. 12_345 ms gives 12.
                val uploadUrl = "${ServerConfig.baseAddress()}/aircloud/v1/basic/file/fileUpload?" +
                        "kid=${worker.deviceToken}&" +
                        "path=${WechatUploadUtils.uploadPath}&" +
                        "name=${URLEncoder.encode(uploadFile.name, "utf-8")}&" +
                        "size=${uploadFile.length()}&" +
                        "offset=${beginPoint}&" +
                        "albumName=${albumName}&" +
                        "uuid=${uuid}&" +
                        "strategy=1&" +
                        "modifyTime=${uploadFile.lastModified() / 1000}&" +
                        "backupType=1&" +
                        "areaType="+ (if (Locale.getDefault().language != "zh") "en" else "zh")

                // Masks the token in the log by replacing the kid segment verbatim.
                LogUtils.i("www url:" + uploadUrl.replace("kid=${worker.deviceToken}&", "kid=***&"))
                return Request.Builder()
                    .url(uploadUrl)
                    .put(uploadFileRequestBody)
                    .build()
            }

            // Album name shown for the file's type
            private fun getFileTypeName(fileName: String): String {
                // Codes 1, 3 and 4 each pick their own string resource; every other code falls
                // back to one shared default.
                return when (FileTypeResolver.getFileType(fileName)) {
                    1 -> App.context().getString(2131886986)
                    3 -> App.context().getString(2131886942)
                    4 -> App.context().getString(2131886907)
                    else -> App.context().getString(2131886887)
                }
            }
        }

        /**
         * Each worker instance creates and holds its own client.
         */
        private val httpClient = OkHttpClient()
    }
}
