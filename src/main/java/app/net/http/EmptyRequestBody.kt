package app.net.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** A request body with no content and no media type. */
class EmptyRequestBody : RequestBody() {
    override fun contentType(): MediaType? = null

    override fun contentLength(): Long = 0

    override fun writeTo(sink: BufferedSink) {}
}
