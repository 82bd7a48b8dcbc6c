/*
 * Stand-in for BleCore's characteristic write request (BleCore, com.github.buhuiming, is not
 * served): writes the packets of one table (key 0 first) to a characteristic of a connected device,
 * one after the other, and reports each packet and the overall result to the write callback holder.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.util.SparseArray
import app.ble.callback.BleCallbackHolder
import app.ble.exception.BleException
import com.bhm.ble.device.BleDevice
import connection.ConnectionRegistry

class CharacteristicWriter(val bleDevice: BleDevice) {
    fun write(serviceUuid: String, characteristicUuid: String, id: String, data: SparseArray<ByteArray>,
              callback: BleCallbackHolder) {
        writePacket(serviceUuid, characteristicUuid, id, data, 0, callback)
    }

    private fun writePacket(serviceUuid: String, characteristicUuid: String, id: String, data: SparseArray<ByteArray>,
                            index: Int, callback: BleCallbackHolder) {
        val total = data.size()
        if (index >= total) {
            callback.notifyResult(bleDevice, true)
            return
        }
        val link = ConnectionRegistry.get().find(bleDevice)?.gattCallback
        val characteristic = link?.characteristic(serviceUuid, characteristicUuid)
        val bytes = data.valueAt(index)
        val started = link != null && characteristic != null && link.write(characteristic, bytes) { status ->
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.notifyWritten(bleDevice, index + 1, total, bytes)
                writePacket(serviceUuid, characteristicUuid, id, data, index + 1, callback)
            } else {
                fail(callback, index, total, BleException("$characteristicUuid -> 写数据失败($id)，状态 $status"))
            }
        }
        if (!started) fail(callback, index, total, BleException("$characteristicUuid -> 写数据失败($id)"))
    }

    private fun fail(callback: BleCallbackHolder, index: Int, total: Int, e: Exception) {
        callback.notifyGattError(bleDevice, index, total, e)
        callback.notifyResult(bleDevice, false)
    }
}
