/*
 * Stand-in for BleCore's MTU request (BleCore, com.github.buhuiming, is not served): asks a
 * connected device for a larger MTU and reports the granted value, or the failure.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import app.ble.callback.MtuCallbackHolder
import app.ble.exception.BleException
import com.bhm.ble.device.BleDevice
import connection.BleConnection

class MtuRequester(val bleDevice: BleDevice, val connection: BleConnection) {
    fun requestMtu(mtu: Int, callback: MtuCallbackHolder) {
        val link = connection.gattCallback
        val started = link != null && link.requestMtu(mtu) { granted, status ->
            if (status == BluetoothGatt.GATT_SUCCESS) callback.notifyMtu(bleDevice, granted)
            else callback.notifyFailure(bleDevice, BleException("设置mtu失败，状态 $status"))
        }
        if (!started) callback.notifyFailure(bleDevice, BleException("设置mtu失败"))
    }

    /** The name the decompiled Wi-Fi setup screen calls. */
    fun x(mtu: Int, callback: MtuCallbackHolder) = requestMtu(mtu, callback)
}
