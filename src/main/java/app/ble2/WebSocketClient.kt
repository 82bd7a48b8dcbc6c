/*
 * Sends JSON requests to a device over an OkHttp WebSocket and suspends each caller until the
 * reply with the same sequence number arrives or its timeout runs out. Every request method goes
 * through sendAndAwait, which registers a CompletableDeferred in pendingRequests under a fresh
 * sequence, sends the frame built for that sequence, and removes the entry however the wait ends.
 * handleResponse turns replies into WssResult. Failures other than outside cancellation become
 * error results instead of exceptions.
 */
package app.ble2

import android.util.Log
import app.repo.ValraVanSocket as AccountConfig
import app.device2.WssResult
import kotlin.Any as ProviderFactory
import kotlin.Any as SharedFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import org.json.JSONException
import org.json.JSONObject
import com.dalmerix.libs.valravan.response.Bin as OtaFileInfo
import kotlinx.coroutines.CoroutineScope as c_2
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration.Companion.milliseconds

/**
 * ValraVan 设备 WebSocket 通信
 *
 * 每个请求带递增的 sequence 发送，按 sequence 等待对应响应（带超时）。
 */
class WebSocketClient(
    provider: ProviderFactory,
    val config: ProviderFactory,
    val scheduler: SharedFactory
) {

    var httpClient: OkHttpClient? = null
    /**
     * Must be set before any request; while it is null, sendAndAwait throws IllegalStateException,
     * which callers report as a failed WssResult.
     */
    var webSocket: WebSocket? = null
    var listener: c_2? = null
    /**
     * Maps each in-flight sequence to the deferred its caller awaits. Completing an entry with the
     * reply text ends that wait, and sendAndAwait removes the entry on return, failure or timeout,
     * so a late reply finds nothing.
     */
    val pendingRequests = ConcurrentHashMap<Long, CompletableDeferred<String>>()
    /**
     * Seeded with the current time in milliseconds and incremented before each use, so the first
     * request gets that value plus one and numbers stay unique across threads.
     */
    val requestSeq = AtomicLong(System.currentTimeMillis())
    /**
     * Has no replay or buffer, so emit suspends until every current collector has taken the value,
     * and a value emitted with no collector is lost.
     */
    val dataStore = MutableSharedFlow<String>()
    val repository = dataStore.asSharedFlow()
    /**
     * Null until unbindDevice gets a successful reply; from then on it holds the state string of
     * the last such request.
     */
    val stateFlow = MutableStateFlow<String?>(null)
    val deviceRepository = stateFlow.asStateFlow()

    /**
     * Counts queryStatus calls so that only the newest call's reply is published.
     */
    val statusSeq = AtomicLong(0)

    /**
     * The catch first calls ensureActive, so a cancelled caller gets its CancellationException
     * rather than an error result.
     */
    suspend fun handshake(deviceId: String): WssResult {
        return try {
            val resp = sendAndAwait(
                block = { seq -> buildRequest(seq, "bind", deviceId).toString() },
                timeoutMs = 5000
            )
            parseResult(resp)
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            // A timeout is itself a CancellationException, so it is excluded here and becomes an
            // error result, while cancellation from outside is rethrown.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "handshake: ", e)
            e.toErrorResult()
        }
    }

    /**
     * The bind, query, resume and update frames all start from this object, and sequence carries
     * seq so the reply can be matched to its pending entry.
     */
    @Throws(JSONException::class)
    fun buildRequest(seq: Long, action: String, deviceId: String): JSONObject {
        val json = JSONObject()
        json.put("action", action)
        json.put("deviceid", deviceId)
        json.put("apikey", AccountConfig.apiKey)
        json.put("userAgent", "app")
        json.put("sequence", seq)
        return json
    }

    suspend fun switchOnOff(deviceId: String, state: String): WssResult {
        return try {
            val resp = sendAndAwait(
                block = { seq -> seq.unbind(deviceId, state) },
                timeoutMs = 5000
            )
            parseResult(resp)
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "on off: ", e)
            e.toErrorResult()
        }
    }

    /**
     * Only on success is the sent state recorded in stateFlow; a failed or timed-out request
     * leaves the last recorded state as it was.
     */
    suspend fun unbindDevice(deviceId: String, state: String): WssResult {
        return try {
            val resp = sendAndAwait(
                block = { seq -> seq.restart(deviceId, state) },
                timeoutMs = 5000
            )
            val result = parseResult(resp)
            // 成功后记录当前状态
            if (result.success) {
                stateFlow.update { state }
            }
            result
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "task: ", e)
            e.toErrorResult()
        }
    }

    /**
     * Uses the caller's timeout rather than the fixed 5000 ms used by bind, switch, query and
     * resume.
     */
    suspend fun sendBleDataChunked(deviceId: String, data : String, scope: String, timeoutMs: Long): WssResult {
        return try {
            val resp = sendAndAwait(
                block = { seq -> seq.configSwitchCloudType(deviceId, data , scope) },
                timeoutMs = timeoutMs
            )
            parseResult(resp)
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "change WiFi: ", e)
            e.toErrorResult()
        }
    }

    suspend fun ota(
        deviceId: String,
        type: String,
        nonce: String,
        files: List<OtaFileInfo>,
        timeoutMs: Long
    ): WssResult {
        return try {
            val resp = sendAndAwait(
                block = { seq -> seq.configNetwork(deviceId, type, nonce, files) },
                timeoutMs = timeoutMs
            )
            parseResult(resp)
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "ota: ", e)
            e.toErrorResult()
        }
    }

    /**
     * Returns only whether the reply reported error 0; any failure, including a timeout, yields
     * false.
     */
    suspend fun fetchStatus(deviceId: String): Boolean {
        return try {
            val resp = sendAndAwait(
                block = { seq -> buildRequest(seq, "query", deviceId).toString() },
                timeoutMs = 5000
            )
            withContext(Dispatchers.IO) {
                resp.handleResponse().success
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "query status: ", e)
            false
        }
    }

    /**
     * Returns nothing: the reply goes out on the shared flow and failures are only logged.
     */
    suspend fun queryStatus(deviceId: String) {
        // 只处理最新一次查询的响应
        val mySeq = statusSeq.incrementAndGet()
        try {
            val resp = sendAndAwait(
                block = { seq -> seq.queryWifi(deviceId, 3) },
                timeoutMs = 5000
            )
            // Worked case: calls A and B get mySeq 1 and 2; if A's reply arrives after B began,
            // statusSeq is 2 and A's reply is dropped here.
            if (mySeq != statusSeq.get()) return
            withContext(Dispatchers.IO) {
                // Checked again because another query may start while this coroutine switches to
                // the IO dispatcher.
                if (mySeq == statusSeq.get()) {
                    dataStore.emit(resp)
                }
                // The socket's timers in the answer become the timer list the screens show.
                TimersUpdateJob(mySeq, this@WebSocketClient, resp).invoke(this)
            }
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "query status: ", e)
        }
    }

    suspend fun resumePreviousState(deviceId: String): WssResult {
        return try {
            val resp = sendAndAwait(
                block = { seq -> buildRequest(seq, "resume", deviceId).toString() },
                timeoutMs = 5000
            )
            parseResult(resp)
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Log.e(TAG, "resumePreviousState: ", e)
            e.toErrorResult()
        }
    }

    /**
     * block receives the new sequence so it can write it into the frame; it runs after the entry
     * is registered, so an exception from it still goes through the cleanup in finally.
     */
    suspend fun sendAndAwait(
        block: (Long) -> String,
        timeoutMs: Long
    ): String {
        val seq = requestSeq.incrementAndGet()
        // 按请求序号登记等待中的响应
        val job = CompletableDeferred<String>()
        // Registered before sending, so a reply that comes back at once already has an entry to
        // complete.
        pendingRequests[seq] = job
        try {
            val json = block(seq)
            val ws = webSocket ?: throw IllegalStateException("未连接或发送失败")
            ws.send(json)
            // On timeout this throws TimeoutCancellationException, which callers turn into the
            // timeout error result.
            return withTimeout(timeoutMs.milliseconds) { job.await() }
        } finally {
            pendingRequests.remove(seq)
            // Cancelling a deferred that is already completed has no effect; this only matters
            // when the wait ended early.
            job.cancel()
        }
    }

    // The names the socket repository and the suspend frames (ResumeFlowA/F/L...) call these by.
    suspend fun changeWifi(deviceId: String, ssid: String, password: String, timeoutMs: Long) =
        sendBleDataChunked(deviceId, ssid, password, timeoutMs)

    /**
     * Delegates to unbindDevice, so a successful call also updates stateFlow.
     */
    suspend fun runTask(deviceId: String, payload: String) = unbindDevice(deviceId, payload)

    suspend fun sendOta(deviceId: String, model: String, version: String, files: List<OtaFileInfo>, timeoutMs: Long) =
        ota(deviceId, model, version, files, timeoutMs)

    suspend fun checkStatus(deviceId: String) = fetchStatus(deviceId)

    /** A message no request waits for (the device reporting its state): it goes out on the status stream. */
    suspend fun handleMessage(message: JSONObject) {
        // Serialised back to text so collectors get the same string form as query replies.
        dataStore.emit(message.toString())
    }

    // The request frames, built by this package's builders: switch and timers updates
    // (SwitchUpdateBuilder 0 / other), the status query (WsRequestBuilder, any type past 2), the
    // OTA upgrade (PendingAction 0).
    private fun Long.unbind(deviceId: String, state: String) = SwitchUpdateBuilder(this@WebSocketClient, deviceId, state, 0).invoke(this)

    private fun Long.restart(deviceId: String, timers: String) = SwitchUpdateBuilder(this@WebSocketClient, deviceId, timers, 1).invoke(this)

    private fun Long.queryWifi(deviceId: String, type: Int) = WsRequestBuilder(this@WebSocketClient, deviceId, type).invoke(this)

    /** The BLE data relayed to the socket through the cloud (sendBleDataChunked): one chunk and its scope. */
    private fun Long.configSwitchCloudType(deviceId: String, data: String, scope: String) =
        buildRequest(this, "update", deviceId).put("params", JSONObject().put("data", data).put("scope", scope)).toString()

    /**
     * If the builder returns something other than a String, the ClassCastException is caught by
     * ota and reported by its class name.
     */
    private fun Long.configNetwork(deviceId: String, model: String, version: String, files: List<OtaFileInfo>) =
        PendingAction(this@WebSocketClient, deviceId, model, version, files, 0).invoke(this) as String

    companion object {
        private const val TAG = "ValraVan_WebSocket"

        /**
         * The timeout branch must come first: TimeoutCancellationException extends
         * CancellationException, which on the JVM extends IllegalStateException, so the second
         * branch would otherwise catch it.
         */
        @JvmStatic
        fun Exception.toErrorResult(): WssResult = when (this) {
            is TimeoutCancellationException -> WssResult(false, null, "等待响应超时")
            is IllegalStateException -> WssResult(false, null, this.message ?: "未连接或发送失败")
            else -> WssResult(false, null, this.javaClass.simpleName)
        }

        /**
         * Parses on the IO dispatcher; a malformed reply throws JSONException, which the calling
         * method's catch turns into an error result.
         */
        @JvmStatic
        suspend fun parseResult(response: String): WssResult = withContext(Dispatchers.IO) {
            response.handleResponse()
        }

        /** A reply's result: error 0 is success; the device's reason text, if any, comes along. */
        @JvmStatic
        fun String.handleResponse(): WssResult {
            val json = JSONObject(this)
            // A missing error field gives null and so counts as failure; a non-integer value makes
            // getInt throw.
            val error = if (json.has("error")) json.getInt("error") else null
            // Worked cases: error 0 alone gives (true, 0, ""), and error 406 with msg "busy" gives
            // (false, 406, "busy"), since reason falls back to msg, then to an empty string.
            return WssResult(error == 0, error, json.optString("reason", json.optString("msg", "")))
        }
    }

}
