package sink

import kotlinx.coroutines.channels.Channel
import tuple.SizeTriple

/** Where the screen copy's stream readers hand encoded packets to a decoder. */
interface TouchSink {
    fun onPacket(packet: SizeTriple)
}

/**
 * The input of one screen-copy consumer, in arrival order: encoded packets for a decoder, or
 * touch and clipboard events for the control socket. Producers put items in from any thread;
 * the one consumer iterates [channel] until [close].
 */
class TouchSinkImpl : TouchSink {
    val channel = Channel<Any>(Channel.UNLIMITED)

    override fun onPacket(packet: SizeTriple) {
        channel.trySend(packet)
    }

    fun offer(event: Any): Boolean = channel.trySend(event).isSuccess

    fun trySend(event: Any) = channel.trySend(event)

    fun close() = channel.close()
}
