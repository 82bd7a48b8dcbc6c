package app.account

import app.coroutines.semaphore.SemaphoreCancelHandler
import app.coroutines.semaphore.SemaphoreWaiter
import app.coroutines.semaphore.WaiterContinuation

/**
 * The library callbacks R8 merged into CallbackAdapter (kinds 5 and any other: kotlinx.coroutines'
 * semaphore / mutex waiter resume and cancel handler), moved out unchanged; nothing in the app
 * constructs them (CallbackAdapter's (waiter, continuation) form had no caller).
 */
class CallbackAdapterLibraryCallbacks(val kind: Int, val target: Any?) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * This constructor always selects kind 5. The continuation argument is not stored.
     */
    constructor(waiter: SemaphoreWaiter, continuation: WaiterContinuation) : this(5, waiter)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            5 -> {
                val waiter = target as SemaphoreWaiter
                // The waiter's owner is cleared before unlock is called, so the unlock runs with
                // no owner recorded.
                SemaphoreWaiter.owner.set(waiter, null)
                waiter.unlock(null)
            }
            else -> {
                (target as SemaphoreCancelHandler).release()
            }
        }
    }
}
