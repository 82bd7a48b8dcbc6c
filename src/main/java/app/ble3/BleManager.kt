/*
 * Singleton front end for BLE work that wires the system Bluetooth service, a default BleConfig
 * and a BleConnectionPool together on first use. ensureInit fills these fields once. Every
 * operation then looks up the pool and simply returns if it is absent. Reads and writes find the
 * device's connection in the pool registry and create that connection's reader or writer lazily
 * under the connection's lock. When a device is not connected, they report the failure through the
 * caller's callback holder.
 */
package app.ble3

import android.bluetooth.BluetoothManager
import android.content.Context
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import android.util.SparseArray
import app.ble.BleScanner
import app.ble.CharacteristicReader
import app.ble.CharacteristicWriter
import app.ble.callback.BleCallbackHolder
import app.ble.callback.ConnectCallbackHolder
import app.ble.callback.ErrorCallbackHolder
import app.ble.config.BleConfig
import app.ble.exception.BleException
import app.ble.log.BleLog
import app.ble.pool.BleConnectionPool
import app.permission.PermissionUtils
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.App

class BleManager {
    var app: App? = null
    var bleConfig: BleConfig? = null
    var bluetoothManager: BluetoothManager? = null
    var connectionManager: BleConnectionPool? = null

    /**
     * Does not initialize anything: it only logs when the pool is missing. ensureInit must have
     * run first, or callers return quietly after the log.
     */
    fun checkInit() {
        if (connectionManager == null) {
            BleLog.error("未初始化，请调用BleManager.init()")
        }
    }

    /** The short forms the decompiled Wi-Fi setup screen calls. */
    fun a() = checkInit()
    val b: BleConfig? get() = bleConfig
    val d: BleConnectionPool? get() = connectionManager

    /** What init() sets up, done on first use: the app, the system Bluetooth service, default options, the pool. */
    @Synchronized
    fun ensureInit() {
        // Repeat calls return here. @Synchronized keeps two threads from building two pools.
        if (connectionManager != null) return
        val app = App.instance
        this.app = app
        // The nullable cast leaves bluetoothManager null if the service is missing.
        // isBluetoothEnabled and isDeviceConnected then return false.
        bluetoothManager = app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bleConfig == null) bleConfig = BleConfig()
        // The same pool is published as BleConnectionPool.instance, so static users and this
        // manager share it.
        connectionManager = BleConnectionPool(app).also { BleConnectionPool.instance = it }
    }

    /**
     * May be null until stopScan creates the singleton.
     */
    val scanner: BleScanner? get() = BleScanner.instance

    fun connect(device: BleDevice, callback: ConnectCallbackHolder.() -> Unit) {
        checkInit()
        val connectionManager = connectionManager ?: return
        // The caller's lambda configures the holder before the pool receives it.
        connectionManager.connect(device, ConnectCallbackHolder(1).also(callback))
    }

    @Synchronized
    fun stopScan() {
        checkInit()
        if (connectionManager != null) {
            // The scanner is a lazily created singleton
            val scanner = BleScanner.instance ?: BleScanner().also { BleScanner.instance = it }
            scanner.isScanning.set(false)
            scanner.isStopped.set(true)
            scanner.scanJob?.cancel(null)
        }
    }

    fun disconnect(device: BleDevice, callback: (BleCallbackHolder.() -> Unit)? = null) {
        synchronized(this) {
            checkInit()
            // stopScan is @Synchronized on this same object. JVM monitors are reentrant, so
            // calling it inside this block does not deadlock.
            if (bleConfig?.stopScanOnDisconnect == true) stopScan()
            connectionManager?.disconnect(device, callback)
        }
    }

    fun readCharacteristic(
        bleDevice: BleDevice, serviceUuid: String,
        characteristicUuid: String, callback: ErrorCallbackHolder.() -> Any?) {
        checkInit()
        val log = "$characteristicUuid -> 读特征值数据"
        val connectionManager = connectionManager ?: return
        // Handlers are registered before the lookup, so a not-connected failure still reaches
        // them.
        val callbackHolder = ErrorCallbackHolder(1).also { it.callback() }
        val connection = connectionManager.registry.find(bleDevice)
        if (connection == null) {
            val e = BleException("${log}失败，设备未连接")
            BleLog.error(e.message)
            callbackHolder.notifyFailure(bleDevice, e)
            return
        }
        synchronized(connection) {
            // One reader per connection. It is created only once because two reads cannot both see
            // null under the connection's lock.
            connection.reader = connection.reader ?: CharacteristicReader(connection.app)
            connection.reader?.read(serviceUuid, characteristicUuid, callbackHolder)
        }
    }

    fun isBluetoothEnabled(): Boolean {
        val bluetoothManager = bluetoothManager
        val adapter = bluetoothManager?.adapter
        // False if LE is unsupported, no manager exists, or the adapter is null or disabled.
        return isBluetoothLeSupported() && (adapter?.isEnabled ?: false)
    }

    fun isBluetoothLeSupported(): Boolean {
        // app is set only by ensureInit, so before that this returns false.
        val packageManager = app?.applicationContext?.packageManager ?: return false
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    fun isDeviceConnected(device: BleDevice?, skipManagerCheck: Boolean): Boolean {
        checkInit()
        if (PermissionUtils.hasRequiredPermissions(app).not() || device == null) return false
        val address = device.deviceAddress
        val currentDevices =
            bluetoothManager?.getConnectedDevices(BluetoothProfile.GATT) ?: return false
        // Compares the device address with the system's list of connected GATT devices.
        val isConnectedDevice = currentDevices.any { address == it.address }
        if (isConnectedDevice.not()) return false
        // With skipManagerCheck the system list decides. Otherwise the address string must also be
        // a key in the pool registry.
        if (skipManagerCheck) return true
        val connectionManager = connectionManager ?: return false
        return connectionManager.registry.connections.containsKey(address.toString())
    }

    fun writeCharacteristic(
        bleDevice: BleDevice, serviceUuid: String,
        characteristicUuid: String, data: ByteArray, callback: BleCallbackHolder.() -> Unit) {
        val tableSize = 1
        // The payload becomes a one-entry SparseArray at key 0. tableSize 1 also sizes the
        // callback holder.
        val dataArray = SparseArray<ByteArray>(tableSize).apply { put(0, data) }
        checkInit()
        val log = "$characteristicUuid -> 写数据"
        val connectionManager = connectionManager ?: return
        val callbackHolder = BleCallbackHolder(tableSize).also(callback)
        val connection = connectionManager.registry.find(bleDevice)
        if (connection == null) {
            val e = BleException("${log}失败，设备未连接")
            BleLog.error(e.message)
            // A not-connected write reports packet 0 of dataArray.size() (1) as failed, then an
            // overall result of false.
            callbackHolder.notifyGattError(bleDevice, 0, dataArray.size(), e)
            callbackHolder.notifyResult(bleDevice, false)
            return
        }
        connection.apply {
            synchronized(connection) {
                writer = writer ?: CharacteristicWriter(app)
                // The write id is the current millisecond time, so two writes in the same
                // millisecond share an id.
                val id = System.currentTimeMillis().toString()
                writer?.write(serviceUuid, characteristicUuid, id, dataArray, callbackHolder)
            }
        }
    }

    companion object {
        var instance: BleManager = BleManager()
    }

}
