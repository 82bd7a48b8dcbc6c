package app.backup

import android.net.Uri
import app.global.AppGlobals
import app.log.LogHelper
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Reaches the device of the main screen from afar when it is not on the LAN. 0: a cloud session
 * opens the P2P tunnel and runs the transfer engine through its local end; a local session keeps
 * the device's address of the base URL. 1 (the direct check failed for a device with an alias):
 * the alias's latest domain is looked up first.
 */
class DeviceSearchCoroutine(
    private val fragment: MainFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val sync = DeviceSyncTask(fragment)
        if (kind == 1) {
            sync.refreshLatestDomain(scope)
        }
        if (fragment.mainViewModel.isLocal) {
            val uri = Uri.parse(AppGlobals.getBaseUrl())
            val host = uri.host ?: return
            LogHelper.logDebug("xxx checkConnectMode remote host:$host")
            fragment.setDeviceAddress(if (uri.port != -1) uri.port else P2pTunnel.instance.port, host)
        } else {
            sync.connectP2p(scope)
            ServerConfig.host = "127.0.0.1"
            ServerConfig.port = 8082
            fragment.setDeviceAddress(ServerConfig.port, ServerConfig.host)
        }
    }
}
