/*
 * Stand-in for BleCore's link-lost callback (BleCore, com.github.buhuiming, is not served): told on
 * the main thread when an open link drops (whether the app closed it, the device, its gatt, the
 * status). e is the name the decompiled Wi-Fi setup screen sets it under.
 */
package app.ble.callback

import android.bluetooth.BluetoothGatt
import com.bhm.ble.device.BleDevice
import media.MediaDecoder

class DisconnectedCallbackHolder(callbackId: Int) : MediaDecoder(callbackId) {
    var onDisconnected: ((Boolean, BleDevice, BluetoothGatt?, Int) -> Any?)? = null

    var e: ((Boolean, BleDevice, BluetoothGatt?, Int) -> Any?)?
        get() = onDisconnected
        set(value) { onDisconnected = value }

    /** The link dropped: BleCore's waiter tells [onDisconnected] once the system lists the device as disconnected. */
    fun notifyDisconnected(isActive: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        launchTask { with(DisconnectWaiter(1, bleDevice, isActive, gatt, status, this@DisconnectedCallbackHolder)) { run() } }
    }
}
