package app.command

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import app.account.SettingsActionHandler
import app.binding.FragmentBinding
import app.login.LambdaDispatcher
import app.telribex.ScreenCopyViewModel
import app.virtualcamera.CameraSession
import app.websocket.MessageListener
import org.json.JSONObject

/**
 * The cloud phone's requests to this phone during a screen copy, from the device websocket:
 * `{"data": {"data": {"appId": ..., "action": "camera", "enable": true|false}}}` asks for the
 * camera (after the camera permission, [cameraRTPManager] is switched), `"action": "location"`
 * for the location (after the location permissions, [session] starts). Requests for another
 * phone are ignored.
 */
class CommandHandler(
    @JvmField val permissionLaunchers: FragmentBinding,
    @JvmField val cameraRTPManager: CameraSession,
    @JvmField val session: CameraSession,
    @JvmField val viewModel: ScreenCopyViewModel,
) : MessageListener {

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(json: JSONObject) {
        val request = json.optJSONObject("data")?.optJSONObject("data") ?: return
        if (request.optString("appId") != viewModel.appId) return
        when (request.optString("action")) {
            "camera" -> {
                permissionLaunchers.content = SettingsActionHandler(2, this, request.optBoolean("enable"))
                (permissionLaunchers.permissionLauncher as ActivityResultLauncher<Array<String>>)
                    .launch(arrayOf(Manifest.permission.CAMERA))
            }
            "location" -> {
                permissionLaunchers.secondaryView = LambdaDispatcher(28, this)
                (permissionLaunchers.secondLauncher as ActivityResultLauncher<Array<String>>)
                    .launch(permissionLaunchers.titleBar as Array<String>)
            }
        }
    }

    /** The screen copy's own sockets keep running when the websocket drops. */
    override fun onDisconnect() = Unit
}
