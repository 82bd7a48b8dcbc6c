/*
 * Resumes a coroutine with the Boolean result of a BLE device callback, and shares an
 * AtomicBoolean so that repeated callbacks resume it at most once.
 */
package app.device3

import com.bhm.ble.device.BleDevice
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SingleResumeCallback(
    private val hasResumed: AtomicBoolean,
    private val continuation: Continuation<Boolean>
) :
    Function2<BleDevice, Boolean, Unit> {
    override fun invoke(device: BleDevice, success: Boolean) {
        // Only the first callback resumes the continuation
        if (hasResumed.compareAndSet(false, true)) {
            continuation.resume(success)
        }
    }
}
