/*
 * Runs numbered connection steps for ScreenCopyViewModel. ConnectStep and ConnectStepCoroutine
 * wrap a step number as a suspend lambda: the first drops the step's result and the second returns
 * it. Step 2 yields a host and port pair or null, and every other step yields Unit. Any number
 * outside 0 to 5 starts the session and then releases ADB.
 */
package app.telribex

import adb.AdbManager
import app.net.http.ServerConfig
import telribex.TelriBexManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** The launch form of the connect steps below (ConnectStep(viewModel, null, step)). */
class ConnectStep(
    private val viewModel: ScreenCopyViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val step: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.connectStep(step)
    }
}

/** The result form of the connect steps (step 2's host and port: ScreenCopyRefreshCoroutine). */
class ConnectStepCoroutine(
    private val viewModel: ScreenCopyViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val step: Int
) : suspend (CoroutineScope) -> Any? {
    /**
     * Returns a Pair or null for step 2 and Unit for every other step.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = viewModel.connectStep(step)
}

private suspend fun ScreenCopyViewModel.connectStep(step: Int): Any? {
    when (step) {
        0 -> {
            service.checkTunnelBinding(rtpPort)
        }
        // Step 1 is step 0 run on the IO dispatcher.
        1 -> withContext(Dispatchers.IO) {
            connectStep(0)
        }
        2 -> {
            val ip = ServerConfig.host
            // Any host other than the loopback address is paired with rtpPort and returned without
            // touching the tunnel.
            if (ip != "127.0.0.1") {
                return Pair(ip, rtpPort)
            }
            // Local host: bind the tunnel first, then use the forwarded port
            service.checkTunnelBinding(rtpPort)
            // On loopback the port is the fixed 8099, not rtpPort.
            return if (service.isTunnelOpen(rtpPort)) Pair("127.0.0.1", 8099) else null
        }
        3 -> {
            // delay is cancellable, so cancelling the caller during these 30 seconds skips both
            // the job cancel and the status change.
            delay(30000)
            monitorJob?.cancel()
            phoneStatus.value = 1
        }
        4 -> {
            delay(30000)
            reconnectMonitorJob?.cancel()
            phoneStatus.value = 10
        }
        5 -> {
            // Does nothing while no session has been stored.
            session?.let {
                TelriBexManager.refreshMedia(it)
            }
        }
        else -> {
            // The session starts before ADB is released.
            startSession()
            AdbManager.releaseAdb()
        }
    }
    return Unit
}
