/*
 * Adapts socket callbacks to the web activity, relaying each received message as a JSON string.
 */
package app.web

import app.websocket.MessageListener as SocketCallback
import com.dalmerix.cloud.ui.activity.WebActivity
import org.json.JSONObject

/** Web socket 回调适配 */
class SocketListener(val activity: WebActivity) : SocketCallback {
    override fun onMessage(json: JSONObject) {
        val message = json.toString()
        println("www WebSocketClient :$json")
        // postSocketMessage always runs on the UI thread, whichever thread delivered the message.
        activity.runOnUiThread { activity.postSocketMessage(message) }
    }

    override fun onDisconnect() {}
}
