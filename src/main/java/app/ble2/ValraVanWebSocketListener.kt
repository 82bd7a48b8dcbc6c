/*
 * Receives OkHttp WebSocket events for a WebSocketClient and routes them. Incoming text is parsed
 * as JSON. A reply whose sequence matches an entry in the client's pendingRequests completes that
 * entry with the raw text. Everything else goes to handleMessage in a coroutine launched on the
 * client's listener. Open and close events store CONNECTED or CLOSED in the shared
 * ValraVanSocket.connectionState, and failures are reported through reportSocketFailure.
 */
package app.ble2

import android.util.Log
import app.repo.ValraVanSocket
import app.repo.ValraVanSocket as SharedFactory
import app.socket.action.SocketActionKind
import java.io.EOFException
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

public class ValraVanWebSocketListener(val client: WebSocketClient) : WebSocketListener() {

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Log.d("ValraVan_WebSocket", "onMessage: $text")
        try {
            val result = JSONObject(text)
            // Messages without a sequence field, or whose sequence has no pending entry, are
            // handled as unsolicited messages.
            val sequence = if (result.has("sequence")) result.getLong("sequence") else null
            try {
                val request = if (sequence != null) client.pendingRequests[sequence] else null
                if (request != null) {
                    request.complete(text)
                } else {
                    val listener = client.listener
                    // When listener is null the message is dropped, because launch is reached only
                    // through the safe call.
                    listener?.launch {
                        client.handleMessage(result)
                    }
                }
            } catch (e: Exception) {
                Log.e("ValraVan_WebSocket", "onMessage: ", e)
            }
        } catch (e: Exception) {
            // Text that is not valid JSON ends up here and is only logged.
            Log.e("ValraVan_WebSocket", "onMessage: ", e)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        Log.e("ValraVan_WebSocket", "onFailure: $response", t)
        val code = response?.code
        // The report names the exception class and, when an HTTP response exists, its status code.
        // The flag tells whether the failure was an EOFException.
        SharedFactory.reportSocketFailure(if (code != null) "连接失败:" + t.javaClass.simpleName + ",http=" + code else "连接失败:" + t.javaClass.simpleName, t is EOFException)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Log.d("ValraVan_WebSocket", "onOpen: ")
        val connectionState = ValraVanSocket.connectionState
        do {
            val current = connectionState.value
        } while (!connectionState.compareAndSet(current, SocketActionKind.CONNECTED))
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Log.d("ValraVan_WebSocket", "onClosed: ")
        val connectionState = ValraVanSocket.connectionState
        do {
            val current = connectionState.value
        } while (!connectionState.compareAndSet(current, SocketActionKind.CLOSED))
    }
}
