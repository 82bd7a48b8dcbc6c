/*
 * One Function1 class serves several BLE callbacks for a BleDeviceFragment, and the index given at
 * construction picks the branch. Index 0 handles a scan failure by updating the fragment's header,
 * subtitle and button. Indices 1 and 4 fill a callback holder with more lambdas, one of which is a
 * ScanLambda with index 0. Indices 2 and 3 re-run checkBluetoothAndStart. Any other index treats
 * the value as a Boolean that starts cloud login. Each branch casts value without checking, so a
 * wrong type throws ClassCastException.
 */
package app.device3

import app.account.goLoginCloud
import android.view.View

import app.album.ui.ViewTypeMapper
import app.backup.ErrorDetailAction as ActionHandler
import app.ble.callback.BleWriteHandler
import app.ble.callback.ConnectCallbackHolder
import app.ble.scan.BleResponse
import app.ble.scan.LocationUnavailable
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.ActionRunner

import com.dalmerix.cloud.R

class ScanLambda( private val fragment: BleDeviceFragment, private val index: Int) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        when (index) {
            0 -> {
                val type = value as BleResponse
                fragment.also {
                    // Returns early when the fragment is detached, so the failure toast and view
                    // updates are skipped.
                    if (!it.isAdded) {
                        return
                    }
                    LogHelper.logDebug("ble onScanFail type:$type")
                    if (type is LocationUnavailable) {
                        LogHelper.showToastRes(R.string.ble_search_gps_tip)
                    }
                    it.stopLoadingAnimation()
                    it.binding!!.header.visibility = View.VISIBLE
                    // A positive mode shows the connect-failed title and relabels the confirm
                    // button to retry; zero or below shows the no-device title.
                    if (it.mode > 0) {
                        it.binding!!.subtitle.setText(
                            R.string.ble_connect_device_fail_title,
                        )
                        it.binding!!.confirmButton.setText(R.string.btn_retry)
                    } else {
                        it.binding!!.subtitle.setText(R.string.search_no_device_title)
                    }
                }
            }
            1 -> {
                (value as ConnectCallbackHolder).also { callback ->
                    callback.connectCallback = { ActionHandler(18)(it) }
                    callback.failedAction = BleCallbackLambda(fragment, 1)
                    callback.connectedAction = BleCallbackLambda(fragment, 2)
                }
            }
            2 -> {
                fragment.checkBluetoothAndStart()
            }
            3 -> {
                fragment.checkBluetoothAndStart()
            }
            4 -> {
                (value as BleWriteHandler).also { handler ->
                    handler.connectCallback = ActionRunner(24,fragment)
                    handler.failedAction = ViewTypeMapper(10)
                    handler.connectedAction = ViewTypeMapper(9)
                    handler.initAction = BleCallbackLambda(fragment, 0)
                    // Errors from this handler go through index 0, the same failure display used
                    // for scans.
                    handler.errorAction = ScanLambda(fragment, 0)
                }
            }
            else -> {
                // Reached for any index other than 0 to 4.
                val it = value as Boolean
                if (it) {
                    fragment.goLoginCloud()
                }
            }
        }
    }

}
