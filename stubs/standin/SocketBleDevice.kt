// Stand-in for the smart socket's Bluetooth side while it waits to be set up (after its reset): the device
// the app finds in its BLE search and provisions (app.device3.FxDeviceConnectTask, app.repo.BleProvisioner,
// app.ble2.WifiBleManager over Nordic's BleManager). It is a socket of the stand-in socket cloud
// (SocketCloud.Socket): it advertises "FX_" + its cloud id (the app takes the id from the name) and keeps
// the cloud's secret key. It serves one service with a characteristic the app writes to and one that
// notifies; the app's UUIDs for them are not in the source (it takes the first of each kind), so these are
// the stand-in's own.
// What the app writes (WifiBleManager; its packet header, buildHeader, is empty in the source, so a packet
// is its body alone), every secret as Base64 of a 16-byte IV + AES/CBC under the socket's key:
//   check the app (action 0): the secret of the app's id; confirm (2): the secret of id + "_" + salt;
//   scan Wi-Fi (4): 00, action, type; join Wi-Fi (7): BSSID (6 bytes), 00, security, length, the secret of
//   the password; its profile (9): nothing; server (11): URL length (2 bytes, big-endian), the dispatch URL,
//   token length (2), the secret of the token.
// A packet of another key is refused. Each answer is a notification as the app's parser
// (app.ble2.BleProtocolParser) reads it: the request's action + 1, then its body: 1 a fresh salt, 3 the
// salted proof's check, 5 the networks it hears (JSON, WiFiInfo), 8 the join's outcome (0 joined, 2 wrong
// password, 3 no such network), 10 its profile (JSON: deviceId, apiKey, chipId), 12 the server's
// acceptance (the token is the apikey the cloud bound it with; the socket is then on the cloud). A status
// body is 0 for success, 1 for a refusal.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class SocketBleDevice(val socket: SocketCloud.Socket) : BlePeripheral {
    override val name = "FX_" + socket.deviceId
    override val address = "F0:0D:" + socket.deviceId.hashCode().toUInt().toString(16).padStart(8, '0')
        .chunked(2).joinToString(":").uppercase()
    override var notifier: ((BluetoothGattCharacteristic, ByteArray) -> Unit)? = null

    /** Every packet the app wrote, in order. */
    val received = CopyOnWriteArrayList<ByteArray>()

    /** What the app's last accepted proof holds (its id, or id + "_" + salt), or null. */
    @Volatile var appProof: String? = null

    /** A network the socket hears, and the password it takes. */
    class Network(val ssid: String, val bssid: String, val password: String, val rssi: Int = -45)

    val networks = CopyOnWriteArrayList<Network>()
    private var salt = ""
    private var checked = false

    override val services = listOf(BluetoothGattService(uuid("service"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(BluetoothGattCharacteristic(uuid("write"), BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE))
        addCharacteristic(BluetoothGattCharacteristic(uuid("notify"), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ).apply {
            addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        })
    })

    override fun written(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        received += value
        val answer = answer(value) ?: return
        // The socket answers once it has taken the packet (after the write's own acknowledgement).
        Handler(Looper.getMainLooper()).postDelayed({ notifier?.invoke(services[0].getCharacteristic(uuid("notify")), answer) }, ANSWER_MS)
    }

    /** The answer to one packet of the app, or null for one the socket ignores. */
    private fun answer(packet: ByteArray): ByteArray? {
        fun status(action: Int, ok: Boolean) = byteArrayOf(action.toByte(), if (ok) 0 else 1)
        fun text(action: Int, body: String) = byteArrayOf(action.toByte()) + body.toByteArray()
        val proof = socket.open(packet)
        if (proof != null) {
            appProof = proof
            // The first proof gets a salt; the salted one is checked against it.
            if (!proof.endsWith("_$salt") || salt.isEmpty()) {
                salt = UUID.randomUUID().toString().take(8)
                return text(1, salt)
            }
            checked = true
            return status(3, true)
        }
        if (!checked) return null
        if (packet.isEmpty()) {
            return text(10, JSONObject().put("deviceId", socket.deviceId).put("apiKey", socket.apiKey).put("chipId", socket.model).toString())
        }
        if (packet.size == 3 && packet[0] == 0.toByte()) {
            return text(5, JSONArray(networks.map {
                JSONObject().put("ssid", it.ssid).put("bssid", it.bssid).put("authMode", 3).put("rssi", it.rssi).put("connected", 0)
            }).toString())
        }
        if (packet.size > 9 && packet[6] == 0.toByte() && packet.size == 9 + (packet[8].toInt() and 0xFF)) {
            val bssid = packet.copyOfRange(0, 6).joinToString(":") { "%02X".format(it) }
            val network = networks.firstOrNull { it.bssid.equals(bssid, ignoreCase = true) } ?: return status(8, false).also { it[1] = 3 }
            val password = socket.open(packet.copyOfRange(9, packet.size))
            if (password != network.password) return status(8, false).also { it[1] = 2 }
            socket.ssid = network.ssid
            return status(8, true)
        }
        val urlLength = if (packet.size > 4) ((packet[0].toInt() and 0xFF) shl 8) or (packet[1].toInt() and 0xFF) else -1
        if (urlLength > 0 && packet.size > urlLength + 4) {
            val token = socket.open(packet.copyOfRange(urlLength + 4, packet.size))
            // The socket reaches the cloud with the apikey it was bound with.
            if (token == socket.apiKey) socket.online = true
            return status(12, token == socket.apiKey)
        }
        return null
    }

    private companion object {
        /** How long the socket takes to answer a packet. */
        const val ANSWER_MS = 100L
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        fun uuid(role: String): UUID = UUID.nameUUIDFromBytes("standin socket $role".toByteArray())
    }
}
