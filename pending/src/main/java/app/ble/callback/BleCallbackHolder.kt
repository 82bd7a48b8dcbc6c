package app.ble.callback

import com.bhm.ble.device.BleDevice
import media.MediaDecoder

/**
 * 蓝牙Gatt通信回调。
 */
class BleCallbackHolder internal constructor(callbackId: Int) : MediaDecoder(callbackId) {
    /**
     * The Boolean is the isConnected value handed to notifyResult.
     */
    var connectedCallback: ((BleDevice, Boolean) -> Unit)? = null
    var disconnectedCallback: ((BleDevice, Int, Int, Exception) -> Unit)? = null
    var errorCallback: ((BleDevice, Int, Int, Exception) -> Unit)? = null

    // 通知连接状态
    fun notifyResult(bleDevice: BleDevice, isConnected: Boolean) {
        launchTask {
            connectedCallback?.invoke(bleDevice, isConnected)
        }
    }

    // 通知gatt错误
    fun notifyGattError(bleDevice: BleDevice, gattState: Int, errorState: Int, exception: Exception) {
        // gattState and errorState are passed through unchanged, in that order.
        launchTask {
            errorCallback?.invoke(bleDevice, gattState, errorState, exception)
        }
    }

}
