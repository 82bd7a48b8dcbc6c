package app.security

import okhttp3.Request
import kotlin.reflect.KType

/** The result type a request was built for, kept on the request so the converter can decode into it. */
class RequestTag(val type: KType?)

fun Request.kType(): KType? = tag(RequestTag::class.java)?.type

fun Request.Builder.attachTag(downloadRequestConfig: KType?) {
    // The tag is keyed by the RequestTag class, so it replaces any RequestTag already set
    // on this builder.
    tag(RequestTag::class.java, RequestTag(downloadRequestConfig))
}
