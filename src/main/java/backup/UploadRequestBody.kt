/*
 * Streams the part of a file that starts at offset to OkHttp as an octet-stream body. Each written
 * byte count is added to the worker's uploadedBytes counter. contentLength and writeTo use the
 * same size, so the declared length matches what is sent unless the file ends early.
 */
package backup

import android.os.SystemClock
import com.dalmerix.cloud.ui.backup.FileUploadWorker
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.buffer
import okio.source

class UploadRequestBody(val file: File, val offset: Long, val worker: FileUploadWorker) : RequestBody() {

    override
    fun contentLength(): Long {
        // Example: a 250 MiB file with offset 200 MiB gives 50 MiB; with offset 0 the length is
        // capped at 100 MiB; an offset past the end gives a negative length.
        val length = file.length() - offset
        // at most 100 MiB are sent from the offset on
        return Math.min(length, 100L * 1024 * 1024)
    }

    override
    fun contentType(): MediaType? {
        return "application/octet-stream".toMediaTypeOrNull()
    }

    override
    fun writeTo(sink: BufferedSink) {
        // The sample time and the byte baseline are set on the worker before any byte is sent.
        worker.lastSampleTime = SystemClock.elapsedRealtime()
        worker.lastUploadedBytes = worker.uploadedBytes

        val source = file.source().buffer()
        val buffer = Buffer()
        val total = contentLength()
        try {
            source.skip(offset)
            var read: Long
            var progress = 0L
            while (true) {
                // Stops at exactly total bytes so the body never exceeds contentLength; a negative
                // total ends the loop at once.
                if (progress >= total) {
                    break
                }
                // Asks for no more than the remaining count. A result of -1 means the file ended
                // early, which leaves the body shorter than declared.
                read = source.read(buffer, total - progress)
                if (read == -1L) {
                    break
                }
                sink.write(buffer, read)
                progress += read

                // Updated after each chunk is written to the sink.
                worker.uploadedBytes += read
            }
        } finally {
            source.close()
        }
    }
}
