package app.ble2

import android.util.Log
import app.device2.ConnectFailure
import app.device2.ConnectSuccess
import com.dalmerix.libs.valravan.bean.BleDeviceProfile
import com.dalmerix.libs.valravan.bean.WiFiInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * The BLE provisioning link's receiving side (WifiBleManager.protocolParser): BleDataForwarder puts
 * each notification's bytes into [channel]; the loop in [scope] reads them, in order, as the socket's
 * answers (see [decode]): the Wi-Fi lists go to [wifiListener], every other answer to [listener].
 */
class BleProtocolParser(private val listener: Any?, private val wifiListener: Any?) {
    val channel = Channel<ByteArray>(Channel.UNLIMITED)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val json = Json { ignoreUnknownKeys = true }

    init {
        scope.launch {
            for (payload in channel) {
                try {
                    decode(payload)
                } catch (e: Exception) {
                    Log.e("ValraVan_ProtocolParser", "decode: ", e)
                }
            }
        }
    }

    /**
     * One answer: its first byte is the action it answers plus one (the request actions of
     * WifiBleManager.buildHeader), the rest its body: 1 the salt for the app's proof (UTF-8), 3 the
     * proof's check, 5 the Wi-Fi networks the socket hears (a JSON array of WiFiInfo), 8 the join's
     * outcome (1 timed out, 2 wrong password, 3 no such network, other failures), 10 the socket's
     * profile (BleDeviceProfile JSON), 12 the server's acceptance; a status body is 0 for success.
     */
    @Suppress("UNCHECKED_CAST")
    private fun decode(packet: ByteArray) {
        if (packet.isEmpty()) return
        val body = packet.copyOfRange(1, packet.size)
        val ok = body.firstOrNull() == 0.toByte()
        val event: Any = when (packet[0].toInt()) {
            1 -> String(body, Charsets.UTF_8)
            3 -> if (ok) ConnectSuccess else ConnectFailure.ConnectFailed
            5 -> {
                (wifiListener as? (List<Any>) -> Any?)?.invoke(json.decodeFromString(ListSerializer(WiFiInfo.serializer()), String(body, Charsets.UTF_8)))
                return
            }
            8 -> when (body.firstOrNull()?.toInt()) {
                0 -> ConnectSuccess
                1 -> ConnectFailure.Timeout
                2 -> ConnectFailure.WrongPassword
                3 -> ConnectFailure.HotspotNotFound
                else -> ConnectFailure.ConnectFailed
            }
            10 -> json.decodeFromString(BleDeviceProfile.serializer(), String(body, Charsets.UTF_8))
            12 -> ok
            else -> return
        }
        (listener as? (Any?) -> Any?)?.invoke(event)
    }

    companion object {
        /** Closes the receiving channel (the manager does it when the services go away). */
        @JvmStatic
        fun close(channel: SendChannel<*>) = channel.close()
    }
}

/** BleDataForwarder's job (parser, bytes, continuation slot, 4): the received bytes go into the parser's channel. */
class ParserFeed(
    private val parser: BleProtocolParser,
    private val payload: ByteArray,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = parser.channel.send(payload)
}
