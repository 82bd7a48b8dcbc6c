package app.ble.callback

import com.bhm.ble.device.BleDevice
import media.MediaDecoder

/**
 * 蓝牙Gatt通信回调。
 */
class BleCallbackHolder internal constructor(callbackId: Int) : MediaDecoder(callbackId) {
    /**
     * A written packet (index, count, bytes), a failed packet (index, count, error), and the
     * overall result: the Boolean is the value handed to notifyResult.
     */
    var connectedCallback: ((BleDevice, Int, Int, ByteArray) -> Unit)? = null
    var disconnectedCallback: ((BleDevice, Int, Int, Throwable) -> Unit)? = null
    var errorCallback: ((BleDevice, Boolean) -> Any?)? = null

    // 通知连接状态
    fun notifyResult(bleDevice: BleDevice, isConnected: Boolean) {
        launchTask {
            errorCallback?.invoke(bleDevice, isConnected)
        }
    }

    // 通知gatt错误
    fun notifyGattError(bleDevice: BleDevice, gattState: Int, errorState: Int, exception: Exception) {
        // gattState and errorState are passed through unchanged, in that order.
        launchTask {
            disconnectedCallback?.invoke(bleDevice, gattState, errorState, exception)
        }
    }

    // 通知一包数据写入成功
    fun notifyWritten(bleDevice: BleDevice, current: Int, total: Int, data: ByteArray) {
        launchTask {
            connectedCallback?.invoke(bleDevice, current, total, data)
        }
    }
}
