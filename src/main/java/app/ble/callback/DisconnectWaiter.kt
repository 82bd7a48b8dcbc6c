/*
 * Waits in a coroutine until BleManager no longer reports the device as connected, then logs how
 * long that took. For kind 1 it hands the disconnect to the listener, which must then be a
 * DisconnectedCallbackHolder.
 */
package app.ble.callback

import android.bluetooth.BluetoothGatt
import app.ble3.BleManager
import com.bhm.ble.device.BleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import media.MediaDecoder
import app.ble.log.BleLog

/**
 * 主动或被动断开连接的等待者
 *
 * @param kind 操作类型
 * @param device 操作的对象
 * @param isActiveDisConnected 是否主动断开连接
 * @param mGatt 蓝牙Gatt对象
 * @param status 断开连接原因
 * @param listener 断开连接的监听
 */
internal class DisconnectWaiter(
    private val kind: Int,
    private val device: BleDevice,
    private val isActiveDisConnected: Boolean,
    private val mGatt: BluetoothGatt,
    private val status: Int,
    private val listener: MediaDecoder
) {
    /**
     * 在协程中执行核心逻辑
     */
    suspend fun CoroutineScope.run() {
        // A passive disconnect polls every 4 ms; an active one switches to 80 ms before the first
        // delay.
        var checkConnectDelay = 4L
        val startTime = System.currentTimeMillis()
        while (BleManager.instance.isDeviceConnected(device, true)) {
            if (isActiveDisConnected) checkConnectDelay = 80
            delay(checkConnectDelay)
        }
        val endTime = System.currentTimeMillis()
        BleLog.log("触发onDisConnecting，${endTime - startTime}毫秒后触发onDisConnected")
        // Any other kind only logs. For kind 1, a listener of any other type throws
        // ClassCastException.
        if (kind == 1) {
            // 回调断开连接事件
            (listener as DisconnectedCallbackHolder).onDisconnected
                ?.invoke(isActiveDisConnected, device, mGatt, status)
        }
    }
}
