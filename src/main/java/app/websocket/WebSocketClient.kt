/*
 * Keeps process-wide WebSocket state in a singleton and owns the connect, disconnect and reconnect
 * lifecycle, while SocketEventListener updates the same fields from OkHttp callbacks. connect
 * builds a fresh OkHttpClient and socket, guarded by the connecting flag. disconnect sets
 * manualClose so that later failure or close callbacks do not reconnect. scheduleReconnect skips
 * when an earlier reconnect job is still active. serverUrl has to be set before connect is called.
 */
package app.websocket

import adb.ProcessStreamPump
import android.util.Log
import app.log.LogHelper
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object WebSocketClient {

    var serverUrl = ""
    var socket: WebSocket? = null
    var httpClient: OkHttpClient? = null
    var connected = false
    var registered = false
    var reconnectJob: Job? = null
    @Volatile
    var manualClose = false
    /**
     * Read once, when the object is first used; a missing key gives the empty string.
     */
    val appUuid = MMKV.defaultMMKV().decodeString("app_uuid", "") ?: ""
    val deviceToken = MMKV.defaultMMKV().decodeString("device_token", "") ?: ""
    /**
     * Overwritten on each open and by each resource-monitor request; onMessage compares the
     * registration reply against whatever value it holds at that moment.
     */
    var streamId = ""

    // 全局监听器
    val listeners = mutableListOf<MessageListener>()
    /**
     * Reset to false by the open, failure and close callbacks, and by disconnect.
     */
    val connecting = AtomicBoolean(false)

    fun scheduleReconnect() {
        if (manualClose) return
        reconnectJob?.let {
            if (it.isActive) {
                LogHelper.withTag("WebSocketClient")
                    .info("Reconnect already scheduled, skip")
                return
            }
        }
        // The job runs on its own IO scope with no parent, so only this stored Job reference can
        // cancel it.
        reconnectJob = CoroutineScope(Dispatchers.IO).launch(block = ProcessStreamPump(2, null))

    }

    fun connect() {
        // This quick check only skips the obvious cases; the compareAndSet below is what lets just
        // one of two simultaneous callers through.
        if (connected || connecting.get()) {
            LogHelper.withTag("WebSocketClient")
                .info("connect: already connected or connecting, skip")
            return
        }
        if (!connecting.compareAndSet(false, true)) {
            LogHelper.withTag("WebSocketClient")
                .info("connect: another connect is in progress")
            return
        }

        reconnectJob?.cancel(null)
        reconnectJob = null

        // A new client is built on every connect; the 5-second pings let OkHttp detect a dead link
        // and report it through onFailure.
        httpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .pingInterval(5, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        val request = Request.Builder()
            .url(serverUrl)
            .build()
        Log.d("WebSocketClient", "connect: $serverUrl")
        val listener = SocketEventListener()
        // manualClose is cleared before the socket is created, so failures of this socket can
        // schedule reconnects again.
        manualClose = false
        // newWebSocket returns at once; the handshake result arrives later in onOpen or onFailure
        // on OkHttp's threads.
        socket = httpClient?.newWebSocket(request, listener)
    }

    fun disconnect() {
        // manualClose is set first, so the callbacks triggered by the close below skip
        // reconnecting.
        manualClose = true
        reconnectJob?.cancel(null)
        reconnectJob = null
        connecting.set(false)
        socket?.close(1000, "User disconnect")
        // With socket nulled, callbacks from the closed socket pass the identity check in
        // SocketEventListener, and manualClose then blocks the reconnect.
        socket = null
        // After its executor is shut down this client cannot start new calls; connect builds a new
        // one.
        httpClient?.dispatcher?.executorService?.shutdown()
        listeners.forEach {
            it.onDisconnect()
        }
        connected = false
        registered = false
    }

    // 系统资源监听
    fun sendResourceMonitorRequest(subscribe: Boolean) {
        // Each request gets a fresh streamId and uses the same envelope as the registration
        // message, with a nested data object added.
        streamId = UUID.randomUUID().toString()
        val payload = JSONObject().apply {
            put("kid", WebSocketClient.deviceToken)
            put("type", 2)
            put("timestamp", System.currentTimeMillis())
            put("streamId", WebSocketClient.streamId)
            put("name", WebSocketClient.appUuid)
            put("data", JSONObject().apply {
                put("type", 3)
                put("scene", "resource-monitor")
                put("action", if (subscribe) "subscribe" else "unsubscribe")
                put("topic", "resource-monitor")
            })
        }
        val payloadString = payload.toString()
        LogHelper.withTag("WebSocketClient")
            .info("sendDockerRequest: $payloadString")
        // Nothing is sent when there is no socket; registered is not checked before sending.
        socket?.send(payloadString)
    }

}
