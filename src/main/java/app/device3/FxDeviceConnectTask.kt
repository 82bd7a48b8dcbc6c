package app.device3

import app.album.ui.AlbumRecognizeTask
import app.ble3.BleManager
import app.log.LogHelper
import app.widget.LoadingDialog
import com.bhm.ble.device.BleDevice
import kotlinx.coroutines.CoroutineScope

/**
 * The BLE list's connect to an "FX_" device (DeviceListCallbacks): run on the screen's lifecycle
 * scope, it connects as the other devices do, the progress dialog open until the link is up or
 * has failed, then the screen goes on with the connected device.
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
        BleManager.instance.connect(device, AlbumRecognizeTask(progress, 26, fragment))
    }
}
