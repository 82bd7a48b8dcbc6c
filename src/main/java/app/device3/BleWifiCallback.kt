/*
 * Receives Bluetooth Low Energy results for the Wi-Fi setup screen through a four-argument
 * callback whose argument types depend on kind. Kind 0 handles a disconnect, kind 1 a failed write
 * when deleting a Wi-Fi entry, and any other kind a failed write when listing nearby Wi-Fi. Each
 * path closes the owner's loading dialog.
 */
package app.device3

import ui.concatInt
import android.bluetooth.BluetoothGatt
import app.log.LogHelper
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import ui.Helpers

class BleWifiCallback(
    val owner: WifiSetupFragment,
    val kind: Int
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val p1 = p1 as Boolean
                val p2 = p2 as BleDevice
                val p3 = p3 as BluetoothGatt?
                val p4 = p4 as Int
                owner.apply {
                    // The isAdded check means a disconnect arriving after the fragment has left
                    // its activity shows no toast and navigates nowhere.
                    if (isAdded) {
                        LogHelper.showToastRes(R.string.ble_disconnected)
                        dismissLoadingDialog()
                        // Leaving the screen on disconnect keeps the user off a setup page that
                        // can no longer reach the device.
                        navigator.onBackPressed()

                    }
                }
            }

            1 -> {
                val p1 = p1 as BleDevice
                val p2 = p2 as Int
                val p3 = p3 as Int
                val p4 = p4 as Throwable
                owner.apply {
                    if (isAdded) {
                        // The second argument is printed together with a prefix for debugging, and
                        // then the user is told the deletion failed.
                        println(p2.concatInt("xxx deleteWifi onWriteFail:"))
                        LogHelper.showToastRes(R.string.ble_wifi_delete_fail)
                        dismissLoadingDialog()
                    }
                }
            }

            else -> {
                val p1 = p1 as BleDevice
                val p2 = p2 as Int
                val p3 = p3 as Int
                val p4 = p4 as Throwable
                owner.apply {
                    // This branch does not check isAdded and shows no toast. It only closes the
                    // dialog and prints a line.
                    dismissLoadingDialog()
                    println("xxx  getNearbyWifi onWriteFail")
                }
            }
        }
    }
}
