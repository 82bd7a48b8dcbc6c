/*
 * Hands each device notification to the manager's protocol parser on the parser's own coroutine
 * scope, so parsing never blocks the callback.
 */
package app.ble2

import android.bluetooth.BluetoothDevice
import app.ble2.ParserFeed as DialogAction
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.data.Data

class BleDataForwarder(
    val bleManager: WifiBleManager
) {
    /**
     * 收到BLE设备回传的数据时调用。
     * 逻辑：从收到的数据包中提取payload，交给协议解析器处理。
     */
    fun onDataReceived(device: BluetoothDevice, data: Data) {
        // Notifications without a value are dropped.
        val payload = data.value ?: return

        // 交给协议解析器处理
        val parser = bleManager.protocolParser

        parser.scope.launch(block = DialogAction(parser, payload, null, 4))
    }
}
