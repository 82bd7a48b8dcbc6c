/*
 * Logs each HTTP exchange that passes through OkHttp. intercept writes the request line, the
 * headers and a bounded preview of the body, then proceeds. logResponse then writes the status,
 * the timing and a preview of the response body, tagged with the same base-36 sequence id. Bodies
 * are previewed only when their content type passes isTextType and the declared length is at most
 * 256 KiB. Previews are capped at 4096 characters by truncateBody, and JSON responses are
 * pretty-printed first. Failed calls are logged with their exception and rethrown.
 */
package app.net.http

import app.log.LogHelper

import java.util.concurrent.atomic.AtomicLong

import media.isTextType

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response

import okio.Buffer
import okio.buffer

class HttpLoggingInterceptor : Interceptor {
    companion object {
        val idCounter = AtomicLong()
        /**
         * Matches name= only at the start of the header or right after a semicolon, so the
         * filename= parameter is not mistaken for the part name.
         */
        val NAME_REGEX = Regex("""(?:^|;)\s*name="(.+?)"""")
        val FILENAME_REGEX = Regex("""filename="(.+?)"""")
        private const val MAX_BODY_CHARS = 4096
        private const val MAX_BODY_BYTES = 256 * 1024L
        private const val TRUNCATE_FLOOR = MAX_BODY_CHARS / 2
        val TEXT_SUBTYPES = setOf(
            "json", "xml", "html", "plain", "javascript", "graphql", "x-www-form-urlencoded"
        )

        /**
         * Strings within MAX_BODY_CHARS pass through unchanged. For JSON, the cut moves back to
         * the last newline before index 4096 if that newline lies at index 2048 or later, which
         * keeps whole lines. A surrogate pair straddling the cut is dropped whole. Example: a body
         * of 9000 characters with a newline at 3900 keeps 3900 characters and reports 9000.
         */
        fun truncateBody(s: String, originalLength: Int, isJson: Boolean): String {
            if (s.length <= MAX_BODY_CHARS) return s
            val cut = if (isJson) s.lastIndexOf('\n', MAX_BODY_CHARS - 1).takeIf { it >= TRUNCATE_FLOOR }
                ?: MAX_BODY_CHARS else MAX_BODY_CHARS
            val safeCut = if (cut > 0 && cut < s.length && s[cut - 1].isHighSurrogate() && s[cut].isLowSurrogate()) cut - 1 else cut
            return "${s.take(safeCut)}…(已截断，完整内容 $originalLength 字符)"
        }

        fun logResponse(tag: String, response: Response, elapsedMs: Long) {
            val body = response.body
            val bodyStr: String? = if (body == null) {
                null
            } else if (!body.contentType().isTextType()) {
                "<${body.contentType() ?: "未知类型"} 非文本，不记录>"
            } else if (body.contentLength() > MAX_BODY_BYTES) {
                "<body ${body.contentLength()} 字节，过大不记录>"
            } else {
                // peekBody copies at most 256 KiB without consuming the response, so the caller
                // can still read the full body. This also bounds bodies of unknown length (-1),
                // which pass the size check above.
                val bodyStr1 = response.peekBody(MAX_BODY_BYTES).string()
                val toPretty = body.contentType()?.subtype == "json" ||
                        // 按元素清洗后再判断：跳过前导空白，否则 leading "\n" 会让紧凑型 `{"a":1}` 漏判
                        bodyStr1.trimStart { it.isWhitespace() }.let {
                            (it.startsWith("{") || it.startsWith("[")) && it.contains("\":")
                        }
                if (!toPretty) {
                    truncateBody(bodyStr1, bodyStr1.length, false)
                } else {
                    val sb = StringBuilder(minOf(bodyStr1.length + bodyStr1.length / 2, 4160))
                    // inString and escaped keep commas, colons and brackets inside string literals
                    // from being treated as structure. Whitespace outside strings is dropped, and
                    // each nesting level indents four spaces. For example, {"a":[1,2],"b":{}}
                    // prints 1 and 2 on their own lines and keeps "b" as {}.
                    var inString = false
                    var escaped = false
                    var indent = 0
                    var i = 0
                    // Formatting stops once the output passes MAX_BODY_CHARS, because truncateBody
                    // cuts anything beyond that point.
                    while (i < bodyStr1.length && sb.length <= MAX_BODY_CHARS) {
                        val c = bodyStr1[i]
                        if (inString) {
                            sb.append(c)
                            if (escaped) {
                                escaped = false
                            } else if (c == '\\') {
                                escaped = true
                            } else if (c == '"') {
                                inString = false
                            }
                        } else when (c) {
                            '\"' -> {
                                inString = true
                                sb.append(c)
                            }

                            in " \t\n\r" -> {}
                            ',' -> {
                                sb.append(c).append('\n').append("    ".repeat(indent))
                            }

                            '{', '[' -> {
                                // 空容器保持一行：`{}` `[]`，跳过空白看下一个有效字符是否为配对闭符
                                var j = i + 1
                                while (j < bodyStr1.length && bodyStr1[j].isWhitespace()) j++
                                if (j < bodyStr1.length && bodyStr1[j].code == if (c == '{') '}'.code else ']'.code) {
                                    sb.append(c).append(if (c == '{') '}' else ']')
                                    i = j + 1
                                    continue
                                }
                                sb.append(c); indent++; sb.append('\n').append("    ".repeat(indent))
                            }

                            '}', ']' -> {
                                // Clamped at zero, because an unbalanced closer would otherwise
                                // pass a negative count to repeat, which throws.
                                indent = (indent - 1).coerceAtLeast(0)
                                sb.append('\n').append("    ".repeat(indent)).append(c)
                            }

                            ':' -> sb.append(": ")
                            else -> sb.append(c)
                        }
                        i++
                    }
                    truncateBody(sb.toString(), bodyStr1.length, true)
                }
            }
            val msg = buildString {
                append("[#$tag] <-- ")
                append("${response.code} ${response.message} ")
                append("${response.request.method} ${response.request.url} (${elapsedMs}ms)")
                if (bodyStr != null) append("\n$bodyStr")
            }
            // Non-successful responses are logged through LogHelper.logger instead of logDebug.
            if (response.isSuccessful) {
                LogHelper.logDebug(msg)
            } else {
                LogHelper.checkInitialized()
                LogHelper.logger.log(5, msg)
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Base 36 keeps ids short; for example, the 36th request is tagged 10.
        val id = idCounter.incrementAndGet().toString(36)
        val body = request.body
        val bodyStr: String? = if (body == null) {
            null
        } else if (body is MultipartBody) {
            // Each part is logged as name=value, or as a placeholder for non-text or oversized
            // parts, and the parts are joined with &. A missing name shows as part, and a filename
            // is appended after a comma.
            body.parts.joinToString("&") { part ->
                val partBody = part.body
                val partType = partBody.contentType()
                val disposition = part.headers?.get("Content-Disposition").orEmpty()
                val name = NAME_REGEX.find(disposition)?.groupValues?.get(1)
                when {
                    !partType.isTextType() ->
                        "${name ?: "part"}=<${partType ?: "未知类型"} ${partBody.contentLength()}字节>"
                    partBody.contentLength() > MAX_BODY_BYTES ->
                        "${name ?: "part"}=<${partBody.contentLength()}字节 过大不记录>"
                    else -> {
                        val fileName = FILENAME_REGEX.find(disposition)
                            ?.let { mr -> ", ${mr.groupValues[1]}" }.orEmpty()
                        val v = Buffer().also { partBody.writeTo(it) }.readUtf8()
                        val text = truncateBody(v, v.length, false)
                        (if (name != null) "$name=$text" else text) + fileName
                    }
                }
            }
        } else if (!body.contentType().isTextType()) {
            "<${body.contentType() ?: "未知类型"} 非文本，不记录>"
        } else if (body.contentLength() > MAX_BODY_BYTES) {
            "<body ${body.contentLength()} 字节，过大不记录>"
        } else {
            val b = Buffer()
            // LimitedSink keeps at most 256 KiB in b, and flush moves the buffered sink's pending
            // bytes into b before it is read.
            val sink = LimitedSink(b).buffer()
            body.writeTo(sink)
            sink.flush()
            val s = b.readUtf8()
            truncateBody(s, s.length, false)
        }
        val reqMsg = buildString {
            append("[#$id] --> ${request.method} ${request.url}")
            val headers = request.headers
            append("\n" + headers.names().joinToString(", ") { it + ":" + headers.values(it) })
            if (bodyStr != null) append("\n$bodyStr")
        }
        LogHelper.logDebug(reqMsg)
        val startNs = System.currentTimeMillis()
        // The exception is logged with the elapsed time and rethrown, so callers see the same
        // failure.
        return try {
            val response = chain.proceed(request)
            logResponse(id, response, System.currentTimeMillis() - startNs)
            response
        } catch (e: Exception) {
            val msg = "[#$id] <-- 异常 ${request.method} ${request.url} (${System.currentTimeMillis() - startNs}ms)"
            LogHelper.checkInitialized()
            LogHelper.logger.logThrowable(6, msg, e)
            throw e
        }
    }
}
