package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.backup.ApiRequestCoroutine
import ui.glideLoad
import org.greenrobot.eventbus.EventBus
import android.view.View
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.log.LogHelper
import app.net.http.ServerConfig
import app.serializer.CloseEvent
import app.websocket.WebSocketClient
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FwOtaModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Runs as a suspend function object for FwVersionFragment: `kind` 0 loads the firmware status and
 * updates the screen, and any other kind requests the firmware update. Both paths start the
 * request in `scope.async` and await it. Loading then changes the view and registers a loader,
 * while updating disconnects the WebSocket and posts CloseEvent.
 */
class FwUpdateCheck(
    private val owner: FwVersionFragment,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            loadStatus(scope)
        } else {
            updateFirmware(scope)
        }
    }

    private suspend fun loadStatus(scope: CoroutineScope) {
        val model = DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = RequestCoroutine(DeviceRequestAction(owner, 1), 20)
            )
        ).await() as FwOtaModel
        // Only status 1 counts as an available update. Every other value hides the action button
        // and shows the up-to-date tip.
        if (model.status == 1) {
            // `binding!!` throws if the fragment's view was destroyed while the request was
            // suspended.
            owner.binding!!.actionButton.visibility = View.VISIBLE
            owner.binding!!.tipText.setText(R.string.fw_have_update_tip)
            owner.bindVersionInfo(model.version_info)
        } else {
            owner.binding!!.actionButton.visibility = View.GONE
            owner.binding!!.tipText.setText(R.string.fw_latest_tip)
        }
        // The loader is registered after the UI update and receives whether an update exists.
        LogHelper.bindOnDestroyFragment(owner, FwVersionLoader(owner, model.status == 1))
    }

    private suspend fun updateFirmware(scope: CoroutineScope) {
        val baseUrl = ServerConfig.baseUrl + "/ota/v2/device/updateFW"
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = ApiRequestCoroutine(baseUrl, DeviceRequestAction(owner, 3), 4)
            )
        ).await()
        // These run only after the update request returns. The socket is disconnected before
        // CloseEvent is posted to subscribers.
        WebSocketClient.disconnect()
        EventBus.getDefault().post(CloseEvent())
    }
}
