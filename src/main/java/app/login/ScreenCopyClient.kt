package app.login

import app.media.parser.StreamParser
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import telribex.ScreenCopyServer

/**
 * One socket the device opened to the screen-copy server (CloudApiCoroutine kind 9). The device
 * connects its sockets in a fixed order, counted by the run's shared [counter]: video, audio,
 * control, and again from video when it reconnects.
 */
class ScreenCopyClient(
    private val counter: AtomicInteger,
    private val socket: Socket,
    private val server: ScreenCopyServer,
    continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when ((counter.getAndIncrement() - 1) % 3) {
            0 -> server.handleClient(socket)
            1 -> {
                server.controlHandle?.target = null
                val parser = StreamParser(0)
                server.controlHandle = parser
                parser.target = server.encoder
                parser.accept(socket, server.sessionJobs)
            }
            else -> server.handleControl(socket, scope)
        }
    }
}
