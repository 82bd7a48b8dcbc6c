/*
 * Adapts a two-argument BLE callback into a suspended read: kind 0 treats the second argument as a
 * Throwable, logs it and resumes with an empty array, and any other kind resumes with it as the
 * bytes read.
 */
package app.device3

import com.bhm.ble.device.BleDevice
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BleReadCallback(private val kind: Int, private val continuation: Continuation<ByteArray>) : (BleDevice, Any) -> Unit {
    override fun invoke(device: BleDevice, error: Any) {
        when (kind) {
            0 -> {
                val throwable = error as Throwable
                println("xxx readData fail：" + throwable.message)
                continuation.resume(ByteArray(0))
            }
            else -> {
                val bytes = error as ByteArray
                continuation.resume(bytes)
            }
        }
    }
}
