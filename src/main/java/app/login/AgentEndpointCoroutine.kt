/*
 * Runs one of two suspend steps for a WakeUpFragment, chosen by type. Each step builds the
 * device's agent URL, starts the request with async on the IO dispatcher, and waits for it to
 * finish. Only then does it change the fragment: type 0 sets the waiting-for-wake-up flag and
 * starts the connect animation, and any other type calls onWakeupSucceeded.
 */
package app.login

import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.glideLoad
import ui.Helpers
import app.login.GuideClickHandler as WakeUpResultHandler
import app.login.ApiCall as EndpointRequestCoroutine
/**
 * Being a suspend (CoroutineScope) -> Unit, an instance can be passed wherever a coroutine block
 * with a scope is expected.
 */
class AgentEndpointCoroutine(
    val fragment: WakeUpFragment,
    val type: Int
) : suspend (CoroutineScope) -> Unit {
    /** The callers' R8 form, with the continuation slot (always null) before the type. */
    constructor(fragment: WakeUpFragment, continuation: kotlin.coroutines.Continuation<*>?, type: Int) : this(fragment, type)

    /**
     * Both branches build the same URL. They differ only in the codes passed to the handler (4 or
     * 5) and to the request (13 or 14), and in what follows the await.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (type) {
            0 -> {
                val url = "${fragment.device?.endpoint?.endpoint}/gateway/api/v2/agent"
                val callback = WakeUpResultHandler(fragment, 4)
                // async starts the request as a child of scope, so cancelling that scope also
                // cancels the request.
                val deferred = scope.async(
                    Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO),
                    block = EndpointRequestCoroutine(url, callback, null, 13)
                )
                // Suspends here until the request completes, so the fragment updates below never
                // run before it finishes.
                DeferredAwaiter(deferred).await()

                fragment.waitingForWakeup = true
                fragment.startConnectAnimation()
            }

            else -> {
                val url = "${fragment.device?.endpoint?.endpoint}/gateway/api/v2/agent"
                val callback = WakeUpResultHandler(fragment, 5)
                val deferred = scope.async(
                    Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO),
                    block = EndpointRequestCoroutine(url, callback, null, 14)
                )
                DeferredAwaiter(deferred).await()

                fragment.onWakeupSucceeded()
            }
        }
    }
}
