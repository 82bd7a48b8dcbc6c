/*
 * Builds an OkHttp Request from a JSON body set by setParams or setJsonBody. When no body was set,
 * it uses the form fields instead, switching to multipart once attachFile has added a file part.
 * The params of the last JSON setter are kept, so an explicit EmptyRequestBody moves them into the
 * URL query.
 */
package app.fade

import android.webkit.MimeTypeMap
import app.http.HttpMethods
import app.net.http.EmptyRequestBody
import app.network.converter.ResponseConverter
import app.upload.FileRequestBody
import com.drake.net.request.MediaConst as MediaTypes
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File

class RequestBuilder : RequestHelper() {
    var body: RequestBody? = null
    /**
     * Delegates to body, so both names read and write one value.
     */
    var requestBody by ::body
    val multipartBuilder = MultipartBody.Builder()
    val formBuilder = FormBody.Builder()
    val mediaType: MediaType = MediaTypes.MULTIPART
    /**
     * Turned into a method name by HttpMethods.toName when the request is built.
     */
    override var method: Int = 5

    /** The pairs of the last setParams. */
    private var params: Map<String, Any?>? = null

    override fun buildRequest(): Request {
        var body: RequestBody? = this.body
        // A builder that sets its params and then an explicitly empty body sends the params in the URL.
        if (body is EmptyRequestBody) {
            // A null value adds the parameter name with no value.
            params?.forEach { (name, value) -> urlBuilder.addQueryParameter(name, value?.toString()) }
        }
        if (body == null) {
            val formBody = formBuilder.build()
            body = formBody
            try {
                // Used as a probe: build() throws IllegalStateException when no part was added,
                // leaving the plain form body. With a file attached, form fields are copied in as
                // extra parts, e.g. one file and two fields give three parts.
                multipartBuilder.build()
                val size = formBody.size
                for (i in 0 until size) {
                    multipartBuilder.addFormDataPart(formBody.name(i), formBody.value(i))
                }
                body = multipartBuilder.setType(mediaType).build()
            } catch (ignored: IllegalStateException) {
            }
        }

        val requestBuilder = builder
            .method(HttpMethods.toName(method), body)
            .url(urlBuilder.build())
        // The converter is tagged under the ResponseConverter class, so it can be read back from
        // the request by that key.
        requestBuilder.tag(ResponseConverter::class.java, converter)
        return requestBuilder.build()
    }

    /**
     * <设置一个Json序列化后的实体作为主体
     */
    fun setJsonBody(jsonBody: JSONObject) {
        params = jsonBody.keys().asSequence().associateWith { jsonBody.opt(it) }
        val bodyStr = jsonBody.toString()
        body = bodyStr?.toRequestBody(MediaTypes.JSON)
    }

    /**
     * <设置参数
     */
    fun setParams(vararg params: Pair<String, Any?>) {
        // Duplicate names keep the last value; each call replaces both body and params.
        val paramMap = params.toMap()
        this.params = paramMap
        val jsonBody = JSONObject(paramMap)
        body = jsonBody.toString().toRequestBody(MediaTypes.JSON)
    }

    fun m(vararg params: Pair<String, Any?>) = setParams(*params)
    fun setJsonObject(jsonBody: JSONObject) = setJsonBody(jsonBody)
    fun json(jsonBody: JSONObject) = setJsonBody(jsonBody)

    /**
     * 在请求中添加单个文件
     */
    fun attachFile(file: File?) {
        if (file == null) return
        val filename = file.name
        // An extension MimeTypeMap does not know yields a part with a null media type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension)
        val mediaType = mimeType?.toMediaTypeOrNull()

        val requestBody = FileRequestBody(mediaType, file)
        // Every call adds another part under the same name "file".
        multipartBuilder.addFormDataPart("file", filename, requestBody)
    }
}

/** Array form of [RequestBuilder.setParams] (decompiled callers pass `setParams(arrayOf(..))`); import app.fade.setParams. */
fun RequestBuilder.setParams(params: Array<out Pair<String, Any?>>) = setParams(*params)
