package app.ble2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/**
 * The BLE provisioning link's receiving side (WifiBleManager.protocolParser): BleDataForwarder puts
 * each notification's bytes into [channel]; the loop in [scope] hands them, in order, to [listener]
 * when it takes them. [wifiListener] gets the Wi-Fi lists. The answers' byte layout (and the packet
 * header WifiBleManager.buildHeader builds) is not in the source, so the bytes go on undecoded.
 */
class BleProtocolParser(private val listener: Any?, private val wifiListener: Any?) {
    val channel = Channel<ByteArray>(Channel.UNLIMITED)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        scope.launch {
            for (payload in channel) {
                @Suppress("UNCHECKED_CAST")
                (listener as? (Any?) -> Any?)?.invoke(payload)
            }
        }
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
