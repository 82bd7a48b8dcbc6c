/*
 * Stand-in for BleCore's connected device (BleCore, com.github.buhuiming, is not served): one GATT
 * link to a BleDevice and the helpers that the manager hands its reads, writes and MTU requests to.
 * The one-letter members are the names the decompiled Wi-Fi setup screen reads.
 */
package connection

import android.content.Context
import app.ble.CharacteristicReader
import app.ble.CharacteristicWriter
import app.ble.GattCallbackHolder
import app.ble.MtuRequester
import app.ble.callback.ConnectCallbackHolder
import app.ble.callback.DisconnectedCallbackHolder
import com.bhm.ble.device.BleDevice

class BleConnection(val context: Context, val bleDevice: BleDevice) {
    var gattCallback: GattCallbackHolder? = null
    var reader: CharacteristicReader? = null
    var writer: CharacteristicWriter? = null
    var mtuRequester: MtuRequester? = null
    /** Told when an open link drops. */
    var disconnectedCallback: DisconnectedCallbackHolder? = null

    /** The device the helpers are made for (the manager builds its reader and writer from it). */
    val app: BleDevice get() = bleDevice
    val a_5: BleDevice get() = bleDevice
    val b: BleConnection get() = this
    var c: GattCallbackHolder?
        get() = gattCallback
        set(value) { gattCallback = value }
    var d: MtuRequester?
        get() = mtuRequester
        set(value) { mtuRequester = value }
    var g: DisconnectedCallbackHolder?
        get() = disconnectedCallback
        set(value) { disconnectedCallback = value }

    /** Opens the link; [callback] hears whether it came up. */
    fun connect(callback: ConnectCallbackHolder) {
        val link = gattCallback ?: GattCallbackHolder(bleDevice, this).also { gattCallback = it }
        ConnectionRegistry.get().add(this)
        link.connect(context, callback)
    }

    /** Closes the link and forgets the connection. */
    fun release() {
        ConnectionRegistry.get().remove(this)
        gattCallback?.close()
    }

    fun a() = release()
}
