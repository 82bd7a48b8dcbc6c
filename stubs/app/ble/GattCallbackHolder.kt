/*
 * Stand-in for BleCore's GATT link (BleCore, com.github.buhuiming, is not served): the
 * BluetoothGattCallback of one connection. It opens the link, discovers the services, and hands
 * each read, write and MTU answer to the request waiting for it.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import app.ble.callback.ConnectCallbackHolder
import com.bhm.ble.device.BleDevice
import connection.BleConnection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Opens one GATT link, then, on a successful connect, discovers services and reports the link as
 * connected only once discovery succeeds. Each read or write waits under its characteristic's
 * UUID, so a second request on the same UUID replaces the first one's answer; only one MTU answer
 * waits at a time. close() clears gatt before disconnecting, so the later disconnect is seen as
 * closed by the app. A drop after discovery goes to the disconnect callback; an earlier one goes
 * to the connect callback as a failure.
 */
@SuppressLint("MissingPermission")
class GattCallbackHolder(val bleDevice: BleDevice, val connection: BleConnection) : BluetoothGattCallback() {
    var gatt: BluetoothGatt? = null
    /** The name the decompiled Wi-Fi setup screen reads the link's gatt under. */
    val f: BluetoothGatt? get() = gatt
    private var connectCallback: ConnectCallbackHolder? = null
    private var servicesReady = false
    private val reads = ConcurrentHashMap<UUID, (ByteArray?, Int) -> Unit>()
    private val writes = ConcurrentHashMap<UUID, (Int) -> Unit>()
    private var mtuAnswer: ((Int, Int) -> Unit)? = null

    fun connect(context: Context, callback: ConnectCallbackHolder) {
        connectCallback = callback
        val device = bleDevice.deviceInfo
        if (device == null) {
            connection.release()
            callback.connect(bleDevice, BleConnectFailType(false))
            return
        }
        gatt = device.connectGatt(context, false, this)
    }

    /** Ends the link once: its disconnect, reported at once, finds it closed by the app and does not close it again. */
    fun close() {
        val link = gatt ?: return
        gatt = null
        link.disconnect()
        link.close()
    }

    fun characteristic(serviceUuid: String, characteristicUuid: String): BluetoothGattCharacteristic? =
        gatt?.getService(UUID.fromString(serviceUuid))?.getCharacteristic(UUID.fromString(characteristicUuid))

    /** Starts a read; false when the link refused it. */
    fun read(characteristic: BluetoothGattCharacteristic, answer: (ByteArray?, Int) -> Unit): Boolean {
        reads[characteristic.uuid] = answer
        val started = gatt?.readCharacteristic(characteristic) == true
        if (!started) reads.remove(characteristic.uuid)
        return started
    }

    /** Starts a write; false when the link refused it. */
    @Suppress("DEPRECATION")
    fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray, answer: (Int) -> Unit): Boolean {
        val link = gatt ?: return false
        writes[characteristic.uuid] = answer
        val started = if (Build.VERSION.SDK_INT >= 33) {
            link.writeCharacteristic(characteristic, value, characteristic.writeType) == BluetoothGatt.GATT_SUCCESS
        } else {
            characteristic.value = value
            link.writeCharacteristic(characteristic)
        }
        if (!started) writes.remove(characteristic.uuid)
        return started
    }

    fun requestMtu(mtu: Int, answer: (Int, Int) -> Unit): Boolean {
        mtuAnswer = answer
        return gatt?.requestMtu(mtu) == true
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            this.gatt = gatt
            gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            val wasReady = servicesReady
            val closedByApp = this.gatt == null
            servicesReady = false
            connection.release()
            if (wasReady) {
                connection.disconnectedCallback?.notifyDisconnected(closedByApp, bleDevice, gatt, status)
            } else if (!closedByApp) {
                connectCallback?.connect(bleDevice, BleConnectFailType(false))
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        servicesReady = status == BluetoothGatt.GATT_SUCCESS
        if (servicesReady) {
            connectCallback?.connected(bleDevice, gatt)
        } else {
            connectCallback?.connect(bleDevice, BleConnectFailType(false))
            connection.release()
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        reads.remove(characteristic.uuid)?.invoke(characteristic.value, status)
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        reads.remove(characteristic.uuid)?.invoke(value, status)
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        writes.remove(characteristic.uuid)?.invoke(status)
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        mtuAnswer?.invoke(mtu, status)
        mtuAnswer = null
    }
}
