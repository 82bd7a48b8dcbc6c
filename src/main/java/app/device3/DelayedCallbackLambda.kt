package app.device3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCallbackLambda(
    val owner: WifiSetupFragment,
    val flag: Boolean,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The decompiled callers' form, with the compiled lambda's continuation slot (unused). */
    constructor(owner: WifiSetupFragment, flag: Boolean, continuation: kotlin.coroutines.Continuation<*>?, kind: Int) :
        this(owner, flag, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        // delay is cancellable, so cancelling during the wait skips the enableNotify call.
        delay(100)
        owner.enableNotify(flag)
    }
}
