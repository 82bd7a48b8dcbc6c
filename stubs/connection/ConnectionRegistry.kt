/*
 * Stand-in for BleCore's registry of connected devices (BleCore, com.github.buhuiming, is not
 * served): one BleConnection per device address, shared by the manager, its pool and the readers.
 */
package connection

import com.bhm.ble.device.BleDevice
import java.util.concurrent.ConcurrentHashMap

class ConnectionRegistry private constructor() {
    /** Open connections, keyed by the device address. */
    val connections = ConcurrentHashMap<String, BleConnection>()

    fun find(bleDevice: BleDevice): BleConnection? = connections[bleDevice.deviceAddress.toString()]

    fun getConnection(bleDevice: BleDevice): BleConnection? = find(bleDevice)

    /** The short name the decompiled Wi-Fi setup screen calls. */
    fun b(bleDevice: BleDevice): BleConnection? = find(bleDevice)

    fun add(connection: BleConnection) {
        connections[connection.bleDevice.deviceAddress.toString()] = connection
    }

    fun remove(connection: BleConnection) {
        connections.remove(connection.bleDevice.deviceAddress.toString(), connection)
    }

    companion object {
        private val registry = ConnectionRegistry()

        @JvmStatic
        fun get(): ConnectionRegistry = registry
    }
}
