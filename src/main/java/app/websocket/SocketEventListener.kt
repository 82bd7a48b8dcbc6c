/*
 * Handles the OkHttp WebSocket callbacks for the socket opened by WebSocketClient.connect and
 * writes the connection state straight into that singleton's fields. On open it marks the client
 * connected, sends a registration message with a fresh streamId and drops any pending reconnect.
 * Incoming text is ignored until a reply echoes that streamId with code 0; after that, each
 * message is parsed and passed to the registered listeners. Failure and close reset the flags and,
 * unless the close was manual, ask the client to schedule a reconnect.
 */
package app.websocket

import app.log.LogHelper
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.util.UUID

class SocketEventListener : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        LogHelper.withTag("WebSocketClient").info("onOpen: ")
        WebSocketClient.connecting.set(false)
        WebSocketClient.connected = true
        // registered stays false until the server answers the registration message sent below.
        WebSocketClient.registered = false

        val device_token = WebSocketClient.deviceToken
        val ws_server_url = WebSocketClient.serverUrl

        // A new streamId on each open lets onMessage match the registration reply to this
        // connection.
        WebSocketClient.streamId = UUID.randomUUID().toString()
        val payload = JSONObject().apply {
            put("kid", device_token)
            put("type", 1)
            put("timestamp", System.currentTimeMillis())
            put("streamId", WebSocketClient.streamId)
            put("name", WebSocketClient.appUuid)
        }
        val payloadString = payload.toString()
        // The message goes through the client's stored socket rather than the webSocket parameter,
        // and nothing is sent while that field is null.
        WebSocketClient.socket?.send(payloadString)
        // Once the socket is open, a pending reconnect is no longer needed.
        WebSocketClient.reconnectJob?.cancel(null)
        WebSocketClient.reconnectJob = null
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)

        LogHelper.withTag("WebSocketClient").error("onFailure: ", t)

        // Callbacks from a socket that has since been replaced do not touch the live state.
        if (WebSocketClient.socket != null && webSocket !== WebSocketClient.socket) return

        WebSocketClient.connected = false
        WebSocketClient.registered = false
        WebSocketClient.connecting.set(false)

        // A failure that follows disconnect(), which sets manualClose, leaves the client down.
        if (WebSocketClient.manualClose) {
            LogHelper.withTag("WebSocketClient").info("Ignore failure because manual close")
            return
        }

        // ✅ 网络中断只触发一次重连协程
        WebSocketClient.scheduleReconnect()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        LogHelper.withTag("WebSocketClient").info("onMessage: $text")

        // Messages that arrive after a failure or close has cleared connected are dropped.
        if (!WebSocketClient.connected) return
        try {
            val json = JSONObject(text)
            when {
                !WebSocketClient.registered -> {
                    // getString and getInt throw when a field is missing, and the catch below logs
                    // and drops such messages. A reply with another streamId or a non-zero code
                    // leaves registered false, so the next message is checked again.
                    val streamIdIs = json.getString("streamId") == WebSocketClient.streamId
                    if (streamIdIs && json.getInt("code") == 0) {
                        WebSocketClient.registered = true
                        LogHelper.withTag("WebSocketClient").info("register success")
                    }
                }
                else -> {
                    // Listeners get the same parsed object in list order; if one throws, the rest
                    // are skipped and the catch logs the error.
                    WebSocketClient.listeners.forEach {
                        it.onMessage(json)
                    }
                }
            }
        } catch (e: Exception) {
            LogHelper.withTag("WebSocketClient").error("onMessage: ", e)
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        LogHelper.withTag("WebSocketClient").info("onClosed: ")

        // Callbacks from a socket that has since been replaced do not touch the live state.
        if (WebSocketClient.socket != null && webSocket !== WebSocketClient.socket) return

        WebSocketClient.connected = false
        WebSocketClient.registered = false
        WebSocketClient.connecting.set(false)

        // Unlike onFailure, nothing is logged when a manual close suppresses the reconnect.
        if (!WebSocketClient.manualClose) {
            WebSocketClient.scheduleReconnect()
        }
    }

}
