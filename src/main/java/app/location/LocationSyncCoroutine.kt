package app.location

import android.location.Location
import app.telribex.ScreenCopyViewModel
import app.websocket.WebSocketClient
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Sends this phone's location to the cloud phone of [viewModel] over the device websocket, in the
 * envelope of the screen's permission message (data type 2; the request data carries appId and
 * the location). Nothing is sent while no socket is open.
 */
class LocationSyncCoroutine(
    private val viewModel: ScreenCopyViewModel,
    private val location: Location,
    continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val message = JSONObject().apply {
            put("type", 2)
            put("timestamp", System.currentTimeMillis())
            put("streamId", UUID.randomUUID().toString())
            put("data", JSONObject().apply {
                put("type", 2)
                put("data", JSONObject().apply {
                    put("appId", viewModel.appId ?: "")
                    put("action", "location")
                    put("latitude", location.latitude)
                    put("longitude", location.longitude)
                    put("altitude", location.altitude)
                    put("accuracy", location.accuracy.toDouble())
                })
            })
        }
        WebSocketClient.socket?.send(message.toString())
    }
}
