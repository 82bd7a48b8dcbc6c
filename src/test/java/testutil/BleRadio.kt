package testutil

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.ble3.BleManager
import connection.ConnectionRegistry
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BlePeripheral
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The radio between the app and stand-in BLE devices ([BlePeripheral]), on Robolectric's Bluetooth:
 * Bluetooth and location on, each device advertising to every running scan (every 200 ms, on the main
 * thread), and a connectGatt to it opening a link that serves its services, hands the app's writes,
 * reads, descriptor writes and MTU to it, and its notifications to the app's callback. [close] stops it.
 * Tests and the README's start (start.StartApp) put the stand-in devices on it.
 */
class BleRadio(vararg peripherals: BlePeripheral) : AutoCloseable {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    private val main = Handler(Looper.getMainLooper())
    private val onAir = CopyOnWriteArrayList<Pair<BlePeripheral, BluetoothDevice>>()
    @Volatile private var closed = false

    init {
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        peripherals.forEach(::add)
        Thread {
            while (!closed) {
                main.post(::advertise)
                Thread.sleep(200)
            }
        }.apply { isDaemon = true }.start()
    }

    /** Puts [peripheral] on the air; returns the app's view of it. */
    fun add(peripheral: BlePeripheral): BluetoothDevice = adapter.getRemoteDevice(peripheral.address).also { device ->
        shadowOf(device).setName(peripheral.name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> link(peripheral, gatt) }
        onAir += peripheral to device
    }

    /** The radio goes off: the app's scan ends and its links are gone (the app's BLE state is shared by every test). */
    override fun close() {
        closed = true
        onAir.forEach { (peripheral, _) -> peripheral.notifier = null }
        BleManager.instance.stopScan()
        ConnectionRegistry.get().connections.clear()
    }

    private fun advertise() {
        val scanner = adapter.bluetoothLeScanner ?: return
        for (callback in shadowOf(scanner).scanCallbacks) for ((_, device) in onAir) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()))
        }
    }

    private fun link(peripheral: BlePeripheral, gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val appSide = shadow.gattCallback
        for (service in peripheral.services) {
            shadow.addDiscoverableService(service)
            service.characteristics.filter { it.properties and NOTIFY_OR_INDICATE != 0 }
                .forEach(shadow::allowCharacteristicNotification)
        }
        shadow.gattCallback = Link(peripheral, appSide)
        peripheral.notifier = { characteristic, value ->
            @Suppress("DEPRECATION")
            characteristic.value = value
            appSide.onCharacteristicChanged(gatt, characteristic, value)
        }
        main.post { shadow.notifyConnection(peripheral.address) }
    }

    /** The link's callback: the device hears each answer's request, then the app's callback gets the answer. */
    private class Link(val peripheral: BlePeripheral, val appSide: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) peripheral.notifier = null
            appSide.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = appSide.onServicesDiscovered(gatt, status)

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            peripheral.written(characteristic, characteristic.value ?: ByteArray(0))
            appSide.onCharacteristicWrite(gatt, characteristic, status)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            appSide.onCharacteristicRead(gatt, characteristic, value, status)
            peripheral.wasRead(characteristic)
        }

        @Suppress("DEPRECATION")
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            peripheral.descriptorWritten(descriptor, descriptor.value ?: ByteArray(0))
            appSide.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int, value: ByteArray) =
            appSide.onDescriptorRead(gatt, descriptor, status, value)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            peripheral.mtuChanged(mtu)
            appSide.onMtuChanged(gatt, mtu, status)
        }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = appSide.onPhyUpdate(gatt, txPhy, rxPhy, status)
        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = appSide.onPhyRead(gatt, txPhy, rxPhy, status)
        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = appSide.onReadRemoteRssi(gatt, rssi, status)
        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) = appSide.onReliableWriteCompleted(gatt, status)
        override fun onServiceChanged(gatt: BluetoothGatt) = appSide.onServiceChanged(gatt)
        override fun onConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int) =
            appSide.onConnectionUpdated(gatt, interval, latency, timeout, status)
    }

    private companion object {
        const val NOTIFY_OR_INDICATE = BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE
    }
}
