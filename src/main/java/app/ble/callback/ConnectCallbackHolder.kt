/*
 * Holds the handlers of a BLE connect attempt and runs them inside launchTask from MediaDecoder.
 * connect reports the result of an attempt through connectCallback, followed by connectedAction or
 * failedAction. connected reports a link that came up, together with its gatt.
 */
package app.ble.callback

import android.bluetooth.BluetoothGatt
import com.bhm.ble.device.BleDevice
import app.ble.BleConnectFailType
import media.MediaDecoder

/**
 * 连接回调管理，统一回调执行
 */
class ConnectCallbackHolder internal constructor(connectId: Int) :
    MediaDecoder(connectId) {
    var connectCallback: ((BleDevice) -> Unit)? = null
    var connectedAction: ((BleDevice, BluetoothGatt?) -> Unit)? = null
    var failedAction: ((BleDevice, BleConnectFailType) -> Unit)? = null

    /**
     * 通过外部线程通知连接状态
     *
     * @param bleConnectFailType 错误信息（包含是否成功连接）
     * @param bleDevice 连接的对象
     */
    fun connect(bleDevice: BleDevice, bleConnectFailType: BleConnectFailType?) {
        // bleConnectFailType must not be null here: a null value throws inside the task after
        // connectCallback has already run.
        launchTask {
            // 通知连接结果
            connectCallback?.invoke(bleDevice)
            // 回调连接事件
            if (bleConnectFailType!!.isSuccess) connectedAction?.invoke(bleDevice, null)
            else failedAction?.invoke(bleDevice, bleConnectFailType)
        }
    }

    /** A link that came up: connectCallback, then connectedAction with the device's gatt. */
    fun connected(bleDevice: BleDevice, gatt: BluetoothGatt?) {
        launchTask {
            connectCallback?.invoke(bleDevice)
            connectedAction?.invoke(bleDevice, gatt)
        }
    }
}
