package app.telribex

import app.log.LogHelper
import app.mime.probeScreenSize
import telribex.TelriBexInfo
import telribex.TelriBexManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ReconnectLoop(
    private val viewModel: ScreenCopyViewModel
) {

    /**
     * Retries until connect, server start and reverse tunnel all succeed, in that order. Any
     * failed step waits 200 ms and starts again from the address lookup. Returns without starting
     * screen copy if the scope is cancelled first.
     */
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            var connected: Boolean
            var started: Boolean
            var reversed: Boolean
            // Looked up on the IO dispatcher; null when the address is unknown
            val tunnel = viewModel.service.getIpAndPort(viewModel.adbPort)
            if (tunnel == null) {
                LogHelper.withTag("ScreenCopyViewModel").warn("reconnect: get ip and port failed")
                delay(200)
                continue
            }
            val (phoneIp, phonePort) = tunnel
            val (width, height) = probeScreenSize(phoneIp)
            val session = TelriBexInfo(phoneIp, phonePort, height, width)
            // Stored before connecting, because startScreenCopy below reads the session back from
            // the view model.
            viewModel.session = session
            connected = TelriBexManager.connect(session, 3000)
            if (!connected) {
                delay(200)
                continue
            }
            started = TelriBexManager.startServer(
                com.dalmerix.cloud.App.instance,
                session,
                3000
            )
            if (!started) {
                delay(200)
                continue
            }
            reversed = TelriBexManager.reverseTunnel(session, 27183, 3000)
            if (!reversed) {
                delay(200)
                continue
            }
            viewModel.reconnectJob?.cancel(null)
            viewModel.connectStatus.postValue(1)
            TelriBexManager.startScreenCopy(viewModel.session!!)
            return
        }
    }
}
