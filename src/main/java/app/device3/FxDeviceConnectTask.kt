package app.device3

import app.evrenex.WifiConfigFragment
import app.log.LogHelper
import app.repo.BleProvisioner
import app.widget.LoadingDialog
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope

/**
 * The BLE list's connect to an "FX_" device, the smart socket (DeviceListCallbacks): run on the
 * screen's lifecycle scope, the progress dialog open meanwhile. The socket's cloud id is its name
 * without "FX_"; BleProvisioner opens the link with the cloud's key for it and has the socket
 * check the app, then the socket's Wi-Fi page opens; a failed link or check shows the failure.
 */
class FxDeviceConnectTask(
    private val progress: LoadingDialog,
    private val device: BleDevice,
    private val fragment: BleDeviceFragment,
    private val name: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LogHelper.logDebug("xxx connect $name")
        progress.show()
        val bluetoothDevice = device.deviceInfo
        val deviceId = name?.replace("FX_", "").orEmpty()
        val ready = bluetoothDevice != null &&
            BleProvisioner.connectDevice(fragment.requireActivity(), deviceId, bluetoothDevice) &&
            BleProvisioner.checkAuthorization()
        progress.dismiss()
        if (ready) fragment.hostActivity.start(WifiConfigFragment()) else LogHelper.showToastRes(R.string.ble_connect_fail)
    }
}
