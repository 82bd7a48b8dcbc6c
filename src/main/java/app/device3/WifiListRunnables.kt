package app.device3

import androidx.recyclerview.widget.RecyclerView
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.drake.brv.utils.models

/** DeviceConfigHandler 0's post after the Wi-Fi list was read over BLE: the networks the device sees into their list. */
class WifiListRunnable(private val list: List<*>, @Suppress("UNUSED_PARAMETER") kind: Int, private val host: WifiSetupFragment) : Runnable {
    override fun run() {
        val binding = host.binding ?: return
        (binding.layout as RecyclerView).models = list
    }
}

/** DeviceConfigHandler 0's post when the Wi-Fi list it read over BLE could not be parsed. */
class WifiReadFailedRunnable : Runnable {
    override fun run() = LogHelper.showToastRes(R.string.ble_wifi_error)
}

/** The Wi-Fi scan command's per-packet write report (WifiDataHandler 1): logged. */
class WifiReadHandler(private val owner: WifiSetupFragment, private val reconnect: Boolean) :
    (com.bhm.ble.device.BleDevice, Int, Int, ByteArray) -> Unit {
    override fun invoke(device: com.bhm.ble.device.BleDevice, current: Int, total: Int, data: ByteArray) =
        LogHelper.logDebug("xxx scanWifi packet $current/$total written (reconnect=$reconnect, added=${owner.isAdded})")
}

/** A failed packet of a BLE write (WifiDataHandler 1): logged; the write's overall result decides. */
class ConnectFailureHandler(@Suppress("UNUSED_PARAMETER") kind: Int) :
    (com.bhm.ble.device.BleDevice, Int, Int, Throwable) -> Unit {
    override fun invoke(device: com.bhm.ble.device.BleDevice, current: Int, total: Int, error: Throwable) =
        LogHelper.logDebug("xxx ble packet $current/$total failed: $error")
}
