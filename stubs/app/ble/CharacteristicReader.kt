/*
 * Stand-in for BleCore's characteristic read request (BleCore, com.github.buhuiming, is not served):
 * reads one characteristic of a connected device; the bytes, or the failure, go to the read
 * callback holder.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import app.ble.callback.ErrorCallbackHolder
import app.ble.exception.BleException
import com.bhm.ble.device.BleDevice
import connection.ConnectionRegistry

class CharacteristicReader(val bleDevice: BleDevice) {
    fun read(serviceUuid: String, characteristicUuid: String, callback: ErrorCallbackHolder) {
        val link = ConnectionRegistry.get().find(bleDevice)?.gattCallback
        val characteristic = link?.characteristic(serviceUuid, characteristicUuid)
        if (link == null || characteristic == null) {
            callback.notifyReadFailure(bleDevice, BleException("$characteristicUuid -> 读特征值数据失败，特征值不存在"))
            return
        }
        val started = link.read(characteristic) { value, status ->
            if (status == BluetoothGatt.GATT_SUCCESS && value != null) callback.notifyRead(bleDevice, value)
            else callback.notifyReadFailure(bleDevice, BleException("$characteristicUuid -> 读特征值数据失败，状态 $status"))
        }
        if (!started) callback.notifyReadFailure(bleDevice, BleException("$characteristicUuid -> 读特征值数据失败"))
    }
}
