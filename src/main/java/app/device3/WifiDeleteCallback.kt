/*
 * Handles the two BLE callbacks of deleting a saved Wi-Fi entry on WifiSetupFragment. Kind 0 takes
 * the write result: failure shows a toast and closes the loading dialog, while success launches
 * WifiStatusRefresh in the fragment's lifecycleScope. Any other kind parses the device's reply
 * and, on success, removes the matching network from the list. Neither path does anything once the
 * fragment is no longer added.
 */
package app.device3

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper
import kotlinx.coroutines.launch
import com.drake.brv.utils.models

class WifiDeleteCallback(val page: WifiSetupFragment, val wifiModel: BleWifiModel, val kind: Int) : (Any?, Any?) -> Any? {
    override operator fun invoke(first: Any?, second: Any?): Any? {
        first as BleDevice
        when (kind) {
            0 -> {
                val written = second as Boolean
                println("xxx deleteWifi 写数据完成:" + written)
                val fragment = page
                if (fragment.isAdded) {
                    if (!written) {
                        LogHelper.showToastRes(R.string.ble_wifi_delete_fail)
                        fragment.dismissLoadingDialog()
                    } else {
                        fragment.lifecycleScope.launch(
                            block = WifiStatusRefresh(fragment, wifiModel, null, 1)
                        )
                    }
                }
            }
            else -> {
                val response = second as ByteArray
                val fragment = page
                if (fragment.isAdded) {
                    fragment.dismissLoadingDialog()
                    // The reply is read as UTF-8 decimal text, and "0" means success. Any other
                    // number shows the failure toast, and text that is not an integer throws
                    // NumberFormatException.
                    val parseInt: Int = String(response, Charsets.UTF_8).toInt()
                    println("xxx deleteWifi res：$parseInt")
                    if (parseInt == 0) {
                        LogHelper.showToastRes(R.string.ble_wifi_delete_success)
                        val list: List<Any?>? = (fragment.binding!!.recyclerView as RecyclerView).models
                        // The adapter's models are copied, entries that SsidMatcher matches
                        // against wifiModel are removed, and the copy is assigned back to the
                        // adapter.
                        val mutableList: MutableList<Any?>? = if (list != null) list.toMutableList() else null
                        if (mutableList != null) {
                            mutableList.removeIf(SsidMatcher(wifiModel, 1))
                        }

                        (fragment.binding!!.recyclerView as RecyclerView).bindingAdapter.models = mutableList
                        // With three entries and one removed, two remain and the layout shows;
                        // with one entry removed, none remain and it hides. A null list also hides
                        // it.
                        if (mutableList != null && !mutableList.isEmpty()) {
                            (fragment.binding!!.listLayout as RelativeLayout).visibility = View.VISIBLE
                        } else {
                            (fragment.binding!!.listLayout as RelativeLayout).visibility = View.GONE
                        }
                    } else {
                        LogHelper.showToastRes(R.string.ble_wifi_delete_fail)
                    }
                }
            }
        }
        return Unit
    }
}
