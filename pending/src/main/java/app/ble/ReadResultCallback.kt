package app.ble

import app.ble.callback.ErrorCallbackHolder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * One characteristic read handed to a suspended reader (loopReadData, kind 2): the bytes read
 * resume [continuation]; a failed read resumes it with the failure.
 */
class ReadResultCallback(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val continuation: Continuation<ByteArray>,
) : (ErrorCallbackHolder) -> Unit {
    override fun invoke(holder: ErrorCallbackHolder) {
        holder.errorAction = { _, value -> if (value is ByteArray) continuation.resume(value) }
        holder.fallbackAction = { _, e -> continuation.resumeWithException(e) }
    }
}
