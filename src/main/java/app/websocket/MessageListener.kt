package app.websocket

import org.json.JSONObject

/** Told about the device's websocket: each message after registration, and the disconnect. */
interface MessageListener {
    fun onMessage(json: JSONObject)

    fun onDisconnect()
}
