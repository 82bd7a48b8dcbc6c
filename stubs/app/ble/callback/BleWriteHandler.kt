/*
 * Stand-in for BleCore's scan callback (BleCore, com.github.buhuiming, is not served): what a scan
 * reports, on the main thread: its start, each result (all of them, and the first of each device),
 * the two lists when it ends, and a failure. The screens set the handlers under the first names,
 * the decompiled scanner reads them under the second ones.
 */
package app.ble.callback

import app.ble.scan.BleResponse
import com.bhm.ble.device.BleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import media.MediaDecoder

class BleWriteHandler(callbackId: Int) : MediaDecoder(callbackId) {
    var connectCallback: (() -> Any?)? = null
    var failedAction: ((BleDevice, Int) -> Any?)? = null
    var connectedAction: ((BleDevice, Int) -> Any?)? = null
    var initAction: ((List<BleDevice>, List<BleDevice>) -> Any?)? = null
    var errorAction: ((BleResponse) -> Any?)? = null

    val allDeviceCallback get() = failedAction
    val uniqueDeviceCallback get() = connectedAction
    val resultAction get() = initAction
    val scanCallback get() = errorAction

    fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launchTask(block)

    fun notifyStart() {
        launchTask { connectCallback?.invoke() }
    }

    fun notifyFailure(response: BleResponse) {
        launchTask { errorAction?.invoke(response) }
    }

    fun notifyFound(device: BleDevice, count: Int, unique: Boolean) {
        launchTask { (if (unique) connectedAction else failedAction)?.invoke(device, count) }
    }

    fun notifyComplete(all: List<BleDevice>, unique: List<BleDevice>) {
        launchTask { initAction?.invoke(all, unique) }
    }
}
