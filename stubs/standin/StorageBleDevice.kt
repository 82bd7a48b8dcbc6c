// Stand-in for the storage device's Bluetooth LE side (its Wi-Fi setup over BLE; the device can't be had),
// for one device of the StandInServer. What the app's Wi-Fi setup (app.device3.WifiSetupFragment and its
// handlers) writes and parses decides the protocol; the layouts below are read from those parsers:
// - characteristics found by UUID fragment: 2a00 name, 2a23 id, 2a24 type, 2a25 serial (UTF-8 text, read);
//   5a00 "0" -> the networks the device keeps; 3a00 "0" -> the networks it sees (read back as one JSON array
//   of BleWifiModel {ssid, key, encryption, signalLevel, band, connected}, in reads of at most MTU-1 bytes until
//   the text ends with "}]" or is "[]"); 4a00 takes a config {ssid, encryption, key, band} as a 4-byte
//   little-endian length and the JSON in chunks; 5a01 read = the last result as decimal text, written
//   {ssid} = forget that network.
// - results as the code reads them: 0 done, -2 wrong key (the code asks for the password again), any other
//   value a failure (the device answers -1 for a network it does not see or does not keep). The code also
//   knows -13, but nothing says what the device means by it: this device never answers it.
// - the services' own UUIDs are not in the code (it matches characteristics only): 1800/180a are the standard
//   ones of 2a00 and 2a23-2a25, fff0 a placeholder for the Wi-Fi service.
// The networks the device sees are its state, set by the caller ([networks]); it joins one only with its key.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattService
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class StorageBleDevice(
    val device: StandInServer.Device,
    override val address: String = "02:00:" + device.sn.hashCode().toUInt().toString(16).padStart(8, '0')
        .chunked(2).joinToString(":").uppercase(),
) : BlePeripheral {
    /** A Wi-Fi network: one the device sees (with its access point's key), or one it was given. */
    class Network(val ssid: String, val encryption: String, val key: String, val band: Int, val signalLevel: String = "")

    /** The networks in the device's reach. */
    val networks = CopyOnWriteArrayList<Network>()
    /** The networks it was given, by ssid; [joined] is the one it is on. */
    val kept = LinkedHashMap<String, Network>()
    var joined: String? = null

    override val name: String get() = device.deviceName
    override var notifier: ((BluetoothGattCharacteristic, ByteArray) -> Unit)? = null

    private val name2a00 = readable("00002a00")
    private val id2a23 = readable("00002a23")
    private val type2a24 = readable("00002a24")
    private val sn2a25 = readable("00002a25")
    private val scan5a00 = characteristic("00005a00", PROPERTY_READ or PROPERTY_WRITE)
    private val nearby3a00 = characteristic("00003a00", PROPERTY_READ or PROPERTY_WRITE)
    private val config4a00 = characteristic("00004a00", PROPERTY_WRITE)
    private val status5a01 = characteristic("00005a01", PROPERTY_READ or PROPERTY_WRITE)

    override val services = listOf(
        service("00001800", name2a00),
        service("0000180a", id2a23, type2a24, sn2a25),
        service("0000fff0", scan5a00, nearby3a00, config4a00, status5a01),
    )

    private var mtu = 23
    /** The rest of a list being read, chunk by chunk, per characteristic. */
    private val unread = HashMap<UUID, ArrayDeque<ByteArray>>()
    private val config = ByteArrayOutputStream()
    private var configLength = -1

    init {
        name2a00.value = device.deviceName.toByteArray()
        id2a23.value = device.deviceId.toByteArray()
        type2a24.value = device.deviceType.toByteArray()
        sn2a25.value = device.sn.toByteArray()
    }

    @Synchronized
    override fun mtuChanged(mtu: Int) {
        this.mtu = mtu
    }

    @Synchronized
    override fun written(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        when (characteristic) {
            scan5a00 -> if (String(value) == "0") answer(scan5a00, keptJson())
            nearby3a00 -> if (String(value) == "0") answer(nearby3a00, nearbyJson())
            config4a00 -> receiveConfig(value)
            status5a01 -> status5a01.value = forget(JSONObject(String(value)).getString("ssid")).toString().toByteArray()
        }
    }

    @Synchronized
    override fun wasRead(characteristic: BluetoothGattCharacteristic) {
        unread[characteristic.uuid]?.let { characteristic.value = it.pollFirst() ?: ByteArray(0) }
    }

    /** Puts [text] into [characteristic] in reads of at most MTU-1 bytes; an empty read follows the last. */
    private fun answer(characteristic: BluetoothGattCharacteristic, text: String) {
        val chunks = ArrayDeque(text.toByteArray().toList().chunked(mtu - 1) { it.toByteArray() })
        characteristic.value = chunks.pollFirst() ?: ByteArray(0)
        unread[characteristic.uuid] = chunks
    }

    /** A config packet: the first one starts with the config's length (4 bytes, little-endian). */
    private fun receiveConfig(packet: ByteArray) {
        var data = packet
        if (configLength < 0) {
            configLength = (packet[0].toInt() and 0xFF) or (packet[1].toInt() and 0xFF shl 8) or
                (packet[2].toInt() and 0xFF shl 16) or (packet[3].toInt() and 0xFF shl 24)
            config.reset()
            data = packet.copyOfRange(4, packet.size)
        }
        config.write(data, 0, minOf(data.size, configLength - config.size()))
        if (config.size() < configLength) return
        configLength = -1
        val json = JSONObject(config.toString(Charsets.UTF_8.name()))
        status5a01.value = join(Network(json.getString("ssid"), json.getString("encryption"), json.optString("key"),
            json.optInt("band", -1))).toString().toByteArray()
    }

    private fun join(config: Network): Int {
        val network = networks.firstOrNull { it.ssid == config.ssid } ?: return -1
        if (network.encryption != "none" && network.key != config.key) return -2
        kept[config.ssid] = config
        joined = config.ssid
        return 0
    }

    private fun forget(ssid: String): Int {
        kept.remove(ssid) ?: return -1
        if (joined == ssid) joined = null
        return 0
    }

    private fun keptJson() = JSONArray(kept.values.map {
        JSONObject().put("ssid", it.ssid).put("key", it.key).put("encryption", it.encryption).put("band", it.band)
            .put("signalLevel", networks.firstOrNull { n -> n.ssid == it.ssid }?.signalLevel ?: "")
            .put("connected", it.ssid == joined)
    }).toString()

    private fun nearbyJson() = JSONArray(networks.map {
        JSONObject().put("ssid", it.ssid).put("encryption", it.encryption).put("band", it.band)
            .put("signalLevel", it.signalLevel)
    }).toString()

    private fun readable(fragment: String) = characteristic(fragment, PROPERTY_READ)

    private fun characteristic(fragment: String, properties: Int) = BluetoothGattCharacteristic(uuid(fragment),
        properties, (if (properties and PROPERTY_READ != 0) PERMISSION_READ else 0) or
            (if (properties and PROPERTY_WRITE != 0) PERMISSION_WRITE else 0)).apply { value = ByteArray(0) }

    private fun service(fragment: String, vararg characteristics: BluetoothGattCharacteristic) =
        BluetoothGattService(uuid(fragment), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristics.forEach { addCharacteristic(it) }
        }

    private fun uuid(fragment: String) = UUID.fromString("$fragment-0000-1000-8000-00805f9b34fb")
}
