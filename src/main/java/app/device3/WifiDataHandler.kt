/*
 * Handles Wi-Fi data exchanged over BLE in two roles chosen by kind. Kind 0 decodes the received
 * bytes as UTF-8 and posts work carrying the text to the recycler view's queue. Any other kind
 * fills a BleCallbackHolder with connect, disconnect and error callbacks, and the connect and
 * error callbacks keep the reconnect flag.
 */
package app.device3

import androidx.recyclerview.widget.RecyclerView
import app.ble.callback.BleCallbackHolder
import com.qiyukf.ce0
import app.login.ErrorHandlerLambda

class WifiDataHandler(
    val owner: WifiSetupFragment,
    val reconnect: Boolean,
    val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (kind) {
            0-> {
                val bytes = value as ByteArray
                // If the fragment is no longer added, the late read only dismisses the loading
                // dialog and touches no views.
                if (!owner.isAdded) {
                    owner.dismissLoadingDialog()
                } else {
                    val s = String(bytes, Charsets.UTF_8)
                    val message = "xxx  getConnectedWifi 读数据完成：" + s
                    println(message)
                    (owner.binding!!.recyclerView as RecyclerView).post(ce0(1, s, owner, reconnect))
                }
            }
            else -> {
                val holder = value as BleCallbackHolder
                holder.connectedCallback = WifiReadHandler(owner, reconnect)
                holder.disconnectedCallback = ConnectFailureHandler(0)
                holder.errorCallback = ErrorHandlerLambda(owner, reconnect, 3)
            }
        }
    }
}
