// AlbumRequestCoroutine.runBlockingCall: kotlinx.coroutines' own runInterruptible machinery (a
// thread-state watcher over the job, R8's coroutines.ProxyBlockC / CoroutineUtils) that R8 merged
// into the app class. Nothing calls it; the body stands here unchanged and stays out of the build
// (stay_out.txt). App code that needs it calls kotlinx.coroutines.runInterruptible.
package app.web

import coroutines.ProxyBlockC
import coroutines.CoroutineUtils
import kotlinx.coroutines.CoroutineScope

internal object AlbumRequestCoroutineLibraryCallbacks {
    /**
     * Runs a blocking block on the current thread, tied to the job of the scope's context. If the
     * thread is interrupted, that becomes a coroutine CancellationException.
     */
    suspend fun runBlockingCall(scope: CoroutineScope,
                        block: () -> Any?
    ): Any? {
        val context = scope.coroutineContext
        try {
            // Watches the context's job so the blocking block can be interrupted on cancellation
            val threadState = ProxyBlockC()
            // The handle from invokeOnCompletion is kept on threadState. From here on, completion
            // of the job reaches threadState.
            threadState.cancelHandle = CoroutineUtils.invokeOnCompletion(CoroutineUtils.jobOf(context), true, threadState)
            val stateUpdater = ProxyBlockC.stateUpdater
            // The loop repeats only when the compare-and-set below fails. Every other path runs
            // the block once, then returns or throws.
            while (true) {
                val state = stateUpdater.get(threadState)
                if (state != 0) {
                    // States 2 and 3 go straight on to run the block. Any other nonzero state is
                    // first handed to invalidState.
                    if (state != 2 && state != 3) {
                        ProxyBlockC.invalidState(state)
                    }
                } else if (!stateUpdater.compareAndSet(threadState, state, 0)) {
                    continue
                }
                // The block runs at most once per call, and its value is returned as is, null
                // included.
                try {
                    return block()
                } finally {
                    // Runs whether the block returns or throws, so an interrupt meant for this
                    // call does not leak into later work on the thread.
                    threadState.clearInterrupt()
                }
            }
        } catch (e: InterruptedException) {
            // initCause keeps the InterruptedException as the cause. The object thrown is still
            // the CancellationException, so callers see cancellation.
            throw CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e)
        }
    }
}
