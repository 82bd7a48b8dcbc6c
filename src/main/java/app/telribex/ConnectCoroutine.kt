/*
 * Connects a ScreenCopyViewModel to a device in a fixed order: initialise ADB once, check the
 * phone is ready, and resolve host and port through TunnelStatusChecker. It then probes screen
 * size and bitrate, connects, loads the screen size when control is enabled, pushes the server,
 * reverses the tunnel and starts screen copy. Blocking steps run on Dispatchers.IO. Once the phone
 * is ready, any failing step logs, sets phoneStatus to 9, cancels connectJob and returns, so no
 * later step runs.
 */
package app.telribex

import app.coroutine.TunnelStatusChecker
import adb.AdbManager
import app.log.LogHelper
import app.mime.probeScreenSize
import telribex.TelriBexInfo
import telribex.TelriBexManager
import com.dalmerix.cloud.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ScreenCopyViewModel.connectCoroutine(
    scope: CoroutineScope
) {
    // connectStatus becomes 1 only after every step has succeeded.
    this.connectStatus.value = 0
    // isStarted is set only after initAdb returns, so if initAdb throws, the next call runs it
    // again.
    if (!isStarted) {
        withContext(Dispatchers.IO) {
            AdbManager.initAdb(App.instance)
        }
        isStarted = true
    }
    // Unlike the later failures, this early return does not set phoneStatus itself.
    if (checkPhoneReady(scope).not()) {
        connectJob?.cancel()
        return
    }
    val point = withContext(Dispatchers.IO) {
        TunnelStatusChecker(
            service, adbPort
        ).execute()
    }
    if (point == null) {
        LogHelper.withTag("ScreenCopyViewModel").error("connect: get ip and port failed")
        phoneStatus.value = 9
        connectJob?.cancel()
        return
    }
    // Destructuring means the checker's non-null result carries the host first and the port
    // second.
    val (host, port) = point
    val (maxSize, bitRate) = withContext(Dispatchers.IO) {
        probeScreenSize(host)
    }
    LogHelper.withTag("ScreenCopyViewModel").info("connect: maxSize=$maxSize, videoBitRate=$bitRate")
    val socket = TelriBexInfo(
        ip = host,
        port = port,
        videoBitRate = bitRate,
        maxSize = maxSize
    )
    // session is set before connect, so it holds this info even when the connect below fails.
    session = socket
    if (!TelriBexManager.connect(
            telriBexInfo = socket,
            connectionTimeout = 30000
        )
    ) {
        LogHelper.withTag("ScreenCopyViewModel").error("connect: connect failed")
        phoneStatus.value = 9
        connectJob?.cancel()
        return
    }
    val context = App.instance
    // The screen-size load runs only with control and must finish before the server is pushed.
    if (hasControl) {
        withContext(Dispatchers.IO) {
            ScreenSizeLoader(
                this@connectCoroutine,
                context,
                socket
            ).load()
        }
    }
    if (!TelriBexManager.startServer(context, socket, 30000)) {
        LogHelper.withTag("ScreenCopyViewModel").error("connect: push server failed")
        phoneStatus.value = 9
        connectJob?.cancel()
        return
    }
    // Uses a 3000 ms timeout, shorter than the 30000 ms given to connect and server push.
    if (TelriBexManager.reverseTunnel(socket, 27183, 3000).not()) {
        LogHelper.withTag("ScreenCopyViewModel").error("connect: reverse failed, try again。")
        phoneStatus.value = 9
        connectJob?.cancel()
        return
    }
    connectStatus.value = 1
    // connectJob is cancelled on success too, and reconnecting is set before screen copy starts.
    connectJob?.cancel()
    this.reconnecting = true
    TelriBexManager.startScreenCopy(socket)
}
