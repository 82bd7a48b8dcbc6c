/*
 * Configures the callback holder passed in as p1, chosen by kind. Kind 0 fills a
 * BleCallbackHolder's disconnect, connect and error callbacks, and any other kind fills an
 * ErrorCallbackHolder's fallback and error actions. Both branches route errors to
 * WifiDeleteCallback with this fragment and model.
 */
package app.device3

import app.album.ui.ViewTypeMapper
import app.ble.callback.BleCallbackHolder
import app.ble.callback.ErrorCallbackHolder
import com.dalmerix.cloud.bean.BleWifiModel

class BleWifiWriter(
    val owner: WifiSetupFragment,
    val model: BleWifiModel,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val page = owner
        when (kind) {
            0 -> {
                // The unchecked casts throw ClassCastException if kind and holder type disagree.
                val conn = p1 as BleCallbackHolder
                conn.disconnectedCallback = BleWifiCallback(page, 1)
                conn.connectedCallback = BleWriteCallback(1)
                conn.errorCallback = WifiDeleteCallback(page, model, 0)
            }
            else -> {
                val h = p1 as ErrorCallbackHolder
                h.fallbackAction = ViewTypeMapper(14)
                h.errorAction = WifiDeleteCallback(page, model, 1)
            }
        }
    }
}
