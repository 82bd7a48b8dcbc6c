package app.evrenex

import app.device.ui.ScanViewModel
import app.log.LogHelper
import app.socket2.Device
import kotlinx.coroutines.CoroutineScope

/**
 * The socket Wi-Fi password dialog's OK (DialogClickListener 0): the network becomes the selected
 * one, the socket is told to join it over BLE, and the outcome is shown (success or its reason).
 */
class WifiConnectJob(
    private val viewModel: ScanViewModel,
    private val device: Device,
    private val password: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.selectedDevice.value = device
        val result = viewModel.repository.connectWifi(device.bssid, password)
        LogHelper.showToast(viewModel.repository.describeResult(result))
    }
}
