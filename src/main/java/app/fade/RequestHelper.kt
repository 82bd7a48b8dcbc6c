package app.fade

import app.global.AppGlobals
import android.os.SystemClock
import app.http.HttpMethods
import app.log.LogHelper
import app.network.converter.ResponseConverter
import app.security.RequestTag
import com.drake.net.component.Progress
import com.drake.net.exception.ConvertException
import com.drake.net.exception.DownloadFileException
import com.drake.net.exception.NetConnectException
import com.drake.net.exception.NetException
import com.drake.net.exception.NetSocketTimeoutException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.URLParseException
import com.drake.net.interfaces.ProgressListener
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Common part of the app's requests: the URL, the headers, the method code, the client that sends
 * it and the converter that decodes its answer. RequestBuilder adds a body, FadeTransition none.
 */
@OptIn(ExperimentalStdlibApi::class)
abstract class RequestHelper {
    @JvmField
    var urlBuilder: HttpUrl.Builder = HttpUrl.Builder()

    /** The builder under its getter name, for the Java request blocks that call it. */
    fun getUrlBuilder() = urlBuilder

    /** The name the storage request blocks use for [urlBuilder]. */
    val url: HttpUrl.Builder get() = urlBuilder
    val builder: Request.Builder = Request.Builder()
    val requestBuilder: Request.Builder get() = builder
    open var method: Int = 1
    var client: OkHttpClient = AppGlobals.client
    var okHttpClient by ::client
    val httpUrl get() = urlBuilder
    var converter: ResponseConverter = AppGlobals.eventSink

    /** Without a body: the method, the URL and the converter, keyed by its class. */
    open fun buildRequest(): Request = builder
        .method(HttpMethods.toName(method), null)
        .url(urlBuilder.build())
        .tag(ResponseConverter::class.java, converter)
        .build()

    /** A full URL replaces the address (set it before adding query parameters). */
    fun setUrl(url: String) {
        urlBuilder = try {
            url.toHttpUrl().newBuilder()
        } catch (e: IllegalArgumentException) {
            throw URLParseException(url, e)
        }
    }

    /** A path is resolved against AppGlobals.baseUrl; a path that is a full URL is used as is. */
    fun setPath(path: String) {
        if (path.startsWith("http://") || path.startsWith("https://")) return setUrl(path)
        setUrl(AppGlobals.baseUrl.trimEnd('/') + "/" + path.trimStart('/'))
    }

    /** This request's client: the shared one rebuilt with the block's settings (timeouts ...). */
    fun setClient(block: OkHttpClient.Builder.() -> Unit) {
        client = client.newBuilder().apply(block).build()
    }

    fun addQuery(name: String, value: String?) {
        urlBuilder.addQueryParameter(name, value)
    }

    fun addParam(name: String, value: String?) = addQuery(name, value)

    fun param(name: String, value: String?) = addQuery(name, value)

    /** The value-first form the signed upload requests call (SignRequestInitializer's timestamp). */
    fun param(value: Long, name: String) = addQuery(name, value.toString())

    fun d(name: String, value: String?) = addQuery(name, value)

    fun addNumberParam(value: Number, name: String) = addQuery(name, value.toString())

    fun addHeader(name: String, value: String) {
        builder.addHeader(name, value)
    }

    fun b(name: String, value: String) = addHeader(name, value)

    fun header(name: String, value: String) = setHeader(name, value)

    fun setHeader(name: String, value: String) {
        builder.header(name, value)
    }

    /** Net's request group: the calling scope's exception handler, kept on the OkHttp request. */
    fun setGroup(group: Any?) {
        builder.tag(CoroutineContext.Element::class.java, group as CoroutineContext.Element?)
    }

    /** The caller's tag, kept on the OkHttp request as its plain tag. */
    fun setTag(tag: Any?) {
        builder.tag(tag)
    }

    /** Sends the request on the calling thread and decodes the answer into R with the converter. */
    inline fun <reified R> execute(): R {
        val request = builder.tag(RequestTag::class.java, RequestTag(typeOf<R>())).let { buildRequest() }
        val response = send(request)
        try {
            @Suppress("UNCHECKED_CAST")
            return app.security.ResponseConverter.converterOf(request).convert(typeOf<R>().javaType, response) as R
        } catch (e: NetException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /** Net's download options: the file name and the folder a GET's body is written to, and who is told its progress. */
    private var downloadName: String? = null
    private var downloadDir: File? = null
    private val listeners = ArrayList<ProgressListener>()

    fun setLocalPath(name: String) {
        downloadName = name
    }

    fun setCacheDir(dir: File) {
        downloadDir = dir
    }

    fun addListener(listener: ProgressListener) {
        listeners.add(listener)
    }

    // The same options under the names the app update download uses.
    fun setFileName(name: String) = setLocalPath(name)

    fun setDestination(dir: File) = setCacheDir(dir)

    fun setListener(listener: ProgressListener) = addListener(listener)

    /**
     * Sends the request on the calling thread and writes the body to the folder and file name set here (by default the app's
     * cache folder and the URL's last path segment), telling the listeners the bytes written. An answer other
     * than 2xx writes nothing.
     */
    fun download(): File {
        val request = buildRequest()
        send(request).use { response ->
            if (!response.isSuccessful) throw ResponseException(response, "HTTP ${response.code}")
            val dir = downloadDir ?: LogHelper.getApp().cacheDir
            val file = File(dir, downloadName ?: request.url.pathSegments.last())
            try {
                dir.mkdirs()
                file.outputStream().use { out ->
                    val input = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    var written = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        written += n
                        reportProgress(written, false)
                    }
                    reportProgress(written, true)
                }
            } catch (e: IOException) {
                throw DownloadFileException(response, e.message, e)
            }
            return file
        }
    }

    private fun reportProgress(bytes: Long, done: Boolean) {
        val now = SystemClock.elapsedRealtime()
        for (listener in listeners) {
            if (!done && now - listener.lastReport < listener.interval) continue
            listener.lastReport = now
            listener.onProgress(Progress(bytes))
        }
    }

    /** Sends on the calling thread; not reaching the server in time becomes the Net exception for it. */
    fun send(request: Request): Response = try {
        client.newCall(request).execute()
    } catch (e: SocketTimeoutException) {
        throw NetSocketTimeoutException(request, e.message, e)
    } catch (e: ConnectException) {
        throw NetConnectException(request, e.message, e)
    }

    companion object {
        @JvmStatic
        fun addParam(request: RequestHelper, name: String, value: String?) = request.addQuery(name, value)

        @JvmStatic
        fun putParam(request: RequestHelper, name: String, value: String?) = request.addQuery(name, value)

        /** The recent page's identity block names it so (HomeClickHandler). */
        @JvmStatic
        fun setParams(request: RequestHelper, name: String, value: String?) = request.addQuery(name, value)

        /** The token query parameter under the name the request blocks call. */
        @JvmStatic
        fun addAccessToken(request: RequestHelper, name: String, value: String?) = request.addQuery(name, value)
    }
}

// The names HomeCallback's request blocks use for addQuery / addHeader
fun RequestHelper.setQueryParams(name: String, value: String?) = addQuery(name, value)

fun RequestHelper.addHeaderItem(name: String, value: String) = addHeader(name, value)

fun RequestHelper.setQueryParameter(name: String, value: String?) = addQuery(name, value)

/** Net's param(name, value) and addParam under their top-level import names: a query parameter. */
fun RequestHelper.param(name: String, value: String?) = addQuery(name, value)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun RequestHelper.addParam(name: String, value: String?) = addQuery(name, value)

// Value-first form of addQuery that the message list's request block calls (R8 kept the order)
fun RequestHelper.addParam(value: Int, name: String) = addQuery(name, value.toString())

// Value-first form with a Long value (the log-upload request blocks' "timestamp" parameter)
fun RequestHelper.putParam(value: Long, name: String) = addQuery(name, value.toString())

fun RequestHelper.addLongParam(value: Long, name: String) = addQuery(name, value.toString())

fun RequestHelper.param(value: Long, name: String) = addQuery(name, value.toString())
// setClient with the client settings given as a plain function of the builder (the log-upload
// request blocks pass their multi-kind lambda class)
fun RequestHelper.setClientConfig(block: (OkHttpClient.Builder) -> Any?) = setClient { block(this) }
