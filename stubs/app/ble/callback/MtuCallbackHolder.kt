/*
 * Stand-in for BleCore's MTU callback (BleCore, com.github.buhuiming, is not served): the granted
 * MTU goes to onMtuChanged, a failure to onMtuFailed, each on the main thread. e, f and h are the
 * names the decompiled Wi-Fi setup screen uses.
 */
package app.ble.callback

import com.bhm.ble.device.BleDevice
import media.MediaDecoder

class MtuCallbackHolder(callbackId: Int) : MediaDecoder(callbackId) {
    var onMtuChanged: ((BleDevice, Int) -> Any?)? = null
    var onMtuFailed: ((BleDevice, Throwable) -> Any?)? = null

    var e: ((BleDevice, Int) -> Any?)?
        get() = onMtuChanged
        set(value) { onMtuChanged = value }
    var f: ((BleDevice, Throwable) -> Any?)?
        get() = onMtuFailed
        set(value) { onMtuFailed = value }

    fun notifyMtu(bleDevice: BleDevice, mtu: Int) {
        launchTask { onMtuChanged?.invoke(bleDevice, mtu) }
    }

    fun notifyFailure(bleDevice: BleDevice, exception: Exception) {
        launchTask { onMtuFailed?.invoke(bleDevice, exception) }
    }

    fun h(bleDevice: BleDevice, exception: Exception) = notifyFailure(bleDevice, exception)
}
