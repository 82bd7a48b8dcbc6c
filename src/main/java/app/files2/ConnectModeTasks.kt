package app.files2

import app.backup.DeviceIpCheckErrorHandler
import app.backup.DeviceSearchCoroutine
import app.backup.MainFragment
import app.backup.checkDeviceIpConnection
import app.log.LogHelper
import app.mime.P2pTunnel
import com.dalmerix.cloud.bean.DeviceModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * The main screen's direct connection (run on the main thread): the device's health check at
 * [host]:[port] is launched on the screen's scope; a failure goes to the IP-check error handler.
 */
class CheckConnectTask(
    private val fragment: MainFragment,
    private val host: String,
    private val port: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The health check and the transfer engine read the device port from the tunnel settings.
        P2pTunnel.instance.port = port
        LogHelper.launch(fragment, null, { fragment.checkDeviceIpConnection(this, host) }).onError =
            DeviceIpCheckErrorHandler(fragment, 2)
    }
}

/**
 * After the LAN scan of the main screen (kind 10, on the main thread): a device found on the LAN is
 * addressed straight at its address, otherwise it is reached from afar (DeviceSearchCoroutine 0).
 */
class McTaskBlock(
    private val found: Ref.ObjectRef<DeviceModel?>,
    private val fragment: MainFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val device = found.element
        if (device != null) {
            val port = if (device.port != 0) device.port else P2pTunnel.instance.port
            CheckConnectTask(fragment, device.ip, port, null).invoke(scope)
        } else {
            DeviceSearchCoroutine(fragment, null, 0).invoke(scope)
        }
    }
}
