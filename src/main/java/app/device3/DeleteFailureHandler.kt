/*
 * Handles a failed BLE operation for the Wi-Fi setup page. If the page is still attached it
 * launches WifiSetupTask with the stored refresh flag; otherwise it only dismisses the loading
 * dialog.
 */
package app.device3

import androidx.lifecycle.lifecycleScope
import com.bhm.ble.device.BleDevice
import kotlinx.coroutines.launch
import app.device3.DelayedCallbackLambda as WifiSetupTask

class DeleteFailureHandler(page: WifiSetupFragment, refresh: Boolean) :
    Function4<BleDevice, Int, Int, Throwable, Unit> {
    val page: WifiSetupFragment
    val refresh: Boolean

    init {
        this.page = page
        this.refresh = refresh
    }

    override fun invoke(device: BleDevice, status: Int, code: Int, t: Throwable) {
        // The device, status, code and throwable are ignored; only whether the fragment is
        // attached decides the branch.
        if (!page.isAdded) {
            page.dismissLoadingDialog()
        } else {
            page.lifecycleScope.launch(block = WifiSetupTask(page, refresh, null, 0))
        }
    }
}
