// Stand-in for the Net library (com.drake.net, not served): building a request outside a coroutine.
// The request classes are the project's own (app.fade.RequestBuilder = the library's body request).
package com.drake.net

import app.fade.RequestBuilder

object Net {
    /** A POST to path (resolved against AppGlobals.baseUrl), configured by block; send it with execute. */
    fun post(path: String, block: (RequestBuilder.() -> Unit)? = null): RequestBuilder =
        RequestBuilder().apply {
            setPath(path)
            method = 5
            block?.invoke(this)
        }
}
