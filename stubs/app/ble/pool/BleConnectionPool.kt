/*
 * Stand-in for BleCore's connection pool (BleCore, com.github.buhuiming, is not served): opens one
 * BleConnection per device, finds the open ones through the registry, and closes them again.
 */
package app.ble.pool

import android.content.Context
import app.ble.BleConnectFailType
import app.ble.callback.BleCallbackHolder
import app.ble.callback.ConnectCallbackHolder
import com.bhm.ble.device.BleDevice
import connection.BleConnection
import connection.ConnectionRegistry

class BleConnectionPool(val context: Context? = null) {
    val registry: ConnectionRegistry get() = ConnectionRegistry.get()
    /** The name the decompiled Wi-Fi setup screen reads the registry under. */
    val d: ConnectionRegistry get() = registry

    /** Connects [device] (an open link is reused); [callback] hears the outcome. */
    fun connect(device: BleDevice, callback: ConnectCallbackHolder) {
        val context = context
        val open = registry.find(device)
        when {
            open?.gattCallback?.gatt != null -> callback.connected(device, open.gattCallback?.gatt)
            context == null -> callback.connect(device, BleConnectFailType(false))
            else -> BleConnection(context, device).connect(callback)
        }
    }

    /** Closes the link to [device]; the holder hears that it is gone. */
    fun disconnect(device: BleDevice, callback: (BleCallbackHolder.() -> Unit)?) {
        registry.find(device)?.release()
        if (callback != null) BleCallbackHolder(1).also(callback).notifyResult(device, false)
    }

    companion object {
        /** The pool BleManager.init() made; null until then. */
        @JvmStatic
        var instance: BleConnectionPool? = null
    }
}
