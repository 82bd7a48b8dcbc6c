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
// The socket keeps every packet it receives, and takes a packet that is one secret opening under its key as
// the app's proof ([appProof]); one made with another key is refused. Its answers (the salt, the Wi-Fi
// list, the join result, its profile, the server's acceptance) have a layout that the source does not
// hold: the app's parser (BleProtocolParser) hands their bytes on undecoded. That layout stays undecoded
// here: the socket sends no answer.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SocketBleDevice(val socket: SocketCloud.Socket) : BlePeripheral {
    override val name = "FX_" + socket.deviceId
    override val address = "F0:0D:" + socket.deviceId.hashCode().toUInt().toString(16).padStart(8, '0')
        .chunked(2).joinToString(":").uppercase()
    override var notifier: ((BluetoothGattCharacteristic, ByteArray) -> Unit)? = null

    /** Every packet the app wrote, in order. */
    val received = CopyOnWriteArrayList<ByteArray>()

    /** What the app's last accepted proof holds (its id, or id + "_" + salt), or null. */
    @Volatile var appProof: String? = null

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
        open(value)?.let { appProof = it }
    }

    /** The packet as one secret opened under the socket's key, or null (not a secret, or another key's). */
    private fun open(packet: ByteArray): String? = try {
        val sealed = Base64.decode(packet, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val key = socket.secretKey.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(sealed, 0, 16))
        String(cipher.doFinal(sealed, 16, sealed.size - 16))
    } catch (e: Exception) {
        null
    }

    private companion object {
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        fun uuid(role: String): UUID = UUID.nameUUIDFromBytes("standin socket $role".toByteArray())
    }
}
