/*
 * Handles a failed BLE write by logging the error and resuming a waiting coroutine with false,
 * using a shared AtomicBoolean to resume only once.
 */
package app.device3

import com.bhm.ble.device.BleDevice
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

class WriteFailHandler(
    private val failed: AtomicBoolean,
    private val continuation: Continuation<Boolean>,
) : Function4<BleDevice, Int, Int, Throwable, Unit> {

    override fun invoke(
        device: BleDevice,
        current: Int,
        total: Int,
        t: Throwable
    ) {
        val message = "xxx writeData fail：${t.message}"
        println(message)

        // Resume only once, however many writes fail
        if (failed.compareAndSet(false, true)) {
            continuation.resumeWith(Result.success(false))
        }
    }
}
