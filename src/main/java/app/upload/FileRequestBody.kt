/*
 * Streams a file's contents as an OkHttp request body with the given, possibly null, media type.
 */
package app.upload

import java.io.File
import java.io.FileNotFoundException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.source

/**
 * 以文件内容作为请求体的RequestBody
 */
class FileRequestBody(
    private val mediaType: MediaType?,
    private val file: File
) : RequestBody() {
    override fun contentLength(): Long {
        return file.length()
    }
    override fun contentType(): MediaType? {
        return mediaType
    }

    @Throws(FileNotFoundException::class)
    override fun writeTo(sink: BufferedSink) {
        // Opens a new source on each write and closes it after copying, so the body can be written
        // again.
        file.source().use(sink::writeAll)
    }
}
