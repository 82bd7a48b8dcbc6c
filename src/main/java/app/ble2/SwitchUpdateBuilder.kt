/*
 * Turns a message sequence number into the JSON text of an "update" request from the
 * WebSocketClient, with params chosen by item. A value of 0 sets a single switch state, and any
 * other value sends a timers list.
 */
package app.ble2

import org.json.JSONArray
import org.json.JSONObject

final class SwitchUpdateBuilder(val context: WebSocketClient, val constraints: String, val manager: String, val item: Int) : Function1<Long, String> {
    override fun invoke(sequence: Long): String {
        when (item) {
            0 -> {
                val append = context.buildRequest(sequence, "update", constraints)
                val result = JSONObject()
                val switches = JSONArray()
                val switchItem = JSONObject()
                // Only outlet 0 is addressed, with manager as its switch value.
                switchItem.put("outlet", 0)
                switchItem.put("switch", manager)
                switches.put(switchItem)
                result.put("switches", switches)
                append.put("params", result)
                return append.toString()
            }
            else -> {
                val append = context.buildRequest(sequence, "update", constraints)
                val result = JSONObject()
                // In this branch manager must hold JSON array text, and anything else makes the
                // JSONArray constructor throw a JSONException.
                result.put("timers", JSONArray(manager))
                append.put("params", result)
                return append.toString()
            }
        }
    }
}
