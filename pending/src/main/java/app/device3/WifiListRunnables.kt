package app.device3

import androidx.recyclerview.widget.RecyclerView
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.drake.brv.utils.models

/** DeviceConfigHandler 0's post after the Wi-Fi list was read over BLE: the networks into the list. */
class WifiListRunnable(private val list: List<*>, @Suppress("UNUSED_PARAMETER") kind: Int, private val host: WifiSetupFragment) : Runnable {
    override fun run() {
        val binding = host.binding ?: return
        (binding.tipText as RecyclerView).models = list
    }
}

/** DeviceConfigHandler 0's post when the Wi-Fi list it read over BLE could not be parsed. */
class WifiReadFailedRunnable : Runnable {
    override fun run() = LogHelper.showToastRes(R.string.ble_wifi_error)
}
