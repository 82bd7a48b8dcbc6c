package adb

import app.websocket.WebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Background steps run in a coroutine. Step 2 reconnects the device's websocket after a pause,
 * unless it was closed on purpose in the meantime.
 */
class ProcessStreamPump(private val step: Int, private val arg: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (step) {
            2 -> {
                delay(3000)
                if (!WebSocketClient.manualClose) WebSocketClient.connect()
            }
        }
    }
}
