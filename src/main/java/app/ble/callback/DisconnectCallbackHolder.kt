/*
 * Holds one disconnect handler and calls it with the fail type and the device inside a task from
 * launchTask. disconnect needs a non-null bleConnectFailType, because the !! throws inside that
 * task otherwise.
 */
package app.ble.callback

import com.bhm.ble.device.BleDevice
import app.ble.BleConnectFailType
import app.device3.BleDeviceCallbackHandler
import media.MediaDecoder

/**
 * 正在连接/已经断开连接回调管理，统一回调执行
 */
class DisconnectCallbackHolder internal constructor(disconnectId: Int) :
    MediaDecoder(disconnectId) {
    var disconnectCallback: BleDeviceCallbackHandler? = null

    /**
     * 通过外部线程通知断开连接状态
     *
     * @param bleConnectFailType 错误信息
     * @param bleDevice 当前连接对象
     */
    fun disconnect(bleDevice: BleDevice, bleConnectFailType: BleConnectFailType?) {
        launchTask {
            // 回调断开事件
            disconnectCallback?.invoke(bleConnectFailType!!, bleDevice)
        }
    }
}
