/*
 * Stand-in for Nordic's ble-ktx (no.nordicsemi.android:ble-ktx is not served; the ble library itself
 * is): suspend(), which enqueues a request and resumes when it completes, throwing the library's
 * own exceptions when it fails or is invalid.
 */
package no.nordicsemi.android.ble.ktx

import kotlinx.coroutines.suspendCancellableCoroutine
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Request.suspend() {
    val request = this
    suspendCancellableCoroutine { continuation ->
        done { if (continuation.isActive) continuation.resume(Unit) }
            .fail { _, status -> if (continuation.isActive) continuation.resumeWithException(RequestFailedException(request, status)) }
            .invalid { if (continuation.isActive) continuation.resumeWithException(InvalidRequestException(request)) }
            .enqueue()
    }
}
