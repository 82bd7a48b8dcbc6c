// Stand-in for the Net library (com.drake.net, not served): its exception types, written from the
// app's callers. Each carries the request (or response) it failed on.
package com.drake.net.exception

import okhttp3.Request
import okhttp3.Response
import java.io.IOException

open class NetException @JvmOverloads constructor(
    val request: Request,
    message: String? = null,
    cause: Throwable? = null,
) : IOException(message, cause)

open class HttpFailureException @JvmOverloads constructor(request: Request, message: String? = null, cause: Throwable? = null) :
    NetException(request, message, cause)

open class NetConnectException @JvmOverloads constructor(request: Request, message: String? = null, cause: Throwable? = null) :
    NetException(request, message, cause)

class NetSocketTimeoutException @JvmOverloads constructor(request: Request, message: String? = null, cause: Throwable? = null) :
    NetConnectException(request, message, cause)

class NetUnknownHostException @JvmOverloads constructor(request: Request, message: String? = null, cause: Throwable? = null) :
    NetConnectException(request, message, cause)

class NetworkingException @JvmOverloads constructor(request: Request, message: String? = null, cause: Throwable? = null) :
    NetConnectException(request, message, cause)

class NoCacheException @JvmOverloads constructor(request: Request, message: String? = null, cause: Throwable? = null) :
    NetException(request, message, cause)

/** A URL that OkHttp cannot parse; thrown before any request exists. */
class URLParseException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** Base of the failures that have a response: the response and a tag (the server's error code). */
open class HttpResponseException @JvmOverloads constructor(
    val response: Response,
    message: String? = null,
    cause: Throwable? = null,
    val tag: Any? = null,
) : NetException(response.request, message, cause)

class DownloadFileException @JvmOverloads constructor(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class ConvertException @JvmOverloads constructor(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class ResponseException @JvmOverloads constructor(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class RequestParamsException @JvmOverloads constructor(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)

class ServerResponseException @JvmOverloads constructor(response: Response, message: String? = null, cause: Throwable? = null, tag: Any? = null) :
    HttpResponseException(response, message, cause, tag)
