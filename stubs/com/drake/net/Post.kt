// Stand-in for the Net library (com.drake.net, not served): the coroutine request launcher.
package com.drake.net

import app.fade.RequestBuilder
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** Sends a POST to path on the IO dispatcher and decodes the answer into T when awaited. */
inline fun <reified T> CoroutineScope.Post(
    path: String,
    tag: Any? = null,
    noinline block: (RequestBuilder.() -> Unit)? = null,
): NetDeferred<T> = NetDeferred(async(Dispatchers.IO) {
    Net.post(path) {
        if (tag != null) builder.tag(tag)
        block?.invoke(this)
    }.execute<T>()
})
