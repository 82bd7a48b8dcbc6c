/*
 * Builds the JSON text of a WebSocket message for a given sequence number, with the message chosen
 * by type. Type 0 is a userOnline message carrying the shared API key and a fresh nonce. Type 2 is
 * an update that sets startup values for four outlets. Type 1 and every other value produce a
 * plain query from WebSocketClient.buildRequest.
 */
package app.ble2

import app.repo.ValraVanSocket
import java.security.SecureRandom
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

public class WsRequestBuilder: Function1<Long, String> {
    val deviceId: String
    val context: WebSocketClient
    val type: Int

    /**
     * The two-argument constructor takes deviceId first and always builds the type 0 message,
     * while the three-argument one takes the client first.
     */
    public constructor(deviceId: String, context: WebSocketClient) {
        type = 0
        this.deviceId = deviceId
        this.context = context
    }

    public constructor(context: WebSocketClient, deviceId: String, type: Int) {
        this.type = type
        this.context = context
        this.deviceId = deviceId
    }

    override fun invoke(sequence: Long): String {
        when(type) {
            0 -> {
                val result = JSONObject()
                result.put("action", "userOnline")
                result.put("version", 8)
                // The value held in deviceId is sent under the "at" key in this message.
                result.put("at", deviceId)
                result.put("userAgent", "app")
                result.put("apikey", ValraVanSocket.apiKey)
                result.put("appid", "YOUR_VALRAVAN_APP_ID")
                // Random 8-character alphanumeric nonce
                val random: Random = SecureRandom()
                val builder = StringBuilder(8)
                // Each of the 8 characters is drawn independently from the 62-symbol alphabet, so
                // a nonce is one of 62^8 possible strings.
                for (i in 0 until 8) {
                    builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(62)])
                }
                result.put("nonce", builder.toString())
                result.put("sequence", sequence)
                return result.toString()
            }
            1 -> return context.buildRequest(sequence, "query", deviceId).toString()
            2 -> {
                val append = context.buildRequest(sequence, "update", deviceId)
                val result = JSONObject()
                val configure = JSONArray()
                // Outlet 0 gets the startup value "stay" and outlets 1 to 3 get "off", added in
                // outlet order.
                configure.put(JSONObject().apply {
                    put("outlet", 0)
                    put("startup", "stay")
                })
                configure.put(JSONObject().apply {
                    put("outlet", 1)
                    put("startup", "off")
                })
                configure.put(JSONObject().apply {
                    put("outlet", 2)
                    put("startup", "off")
                })
                configure.put(JSONObject().apply {
                    put("outlet", 3)
                    put("startup", "off")
                })
                result.put("configure", configure)
                append.put("params", result)
                return append.toString()
            }
            else -> return context.buildRequest(sequence, "query", deviceId).toString()
        }
    }
}
