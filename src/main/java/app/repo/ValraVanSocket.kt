/*
 * ValraVanSocket is one shared entry point for device control, split between two channels. Account
 * operations go through dispatcher with an access token fetched on each call: device info, device
 * list, rename, delete and parameter updates. Live commands go through webSocketManager:
 * switching, Wi-Fi change, OTA, power-state restore and timer updates. connectWebSocket must run
 * first: it stores the token and URL, builds a fresh OkHttp client and opens the socket. Timer
 * methods rebuild the device's whole timer list and send it serialized in one runTask call.
 * Failures are logged and reported as false, and socket failures update connectionState.
 */
package app.repo

import android.util.Log
import app.ble2.ValraVanWebSocketListener
import app.ble2.WebSocketClient
import app.util4.hexToBytes
import com.dalmerix.libs.valravan.response.Bin
import app.data.EnvConfig
import app.device2.Action
import app.device2.Switch
import app.device2.Timer
import app.device2.WssResult
import app.log.LogHelper
import app.login.ActionLambda
import app.security.ResponseConverter
import app.repo.TimerCodec as AnimationOwner
import app.repo.timersFlow as ErrorDetailAction
import app.socket.action.SocketActionKind
import app.socket.action.SocketAction
import app.socket.action.SocketActionFlag
import app.token.TokenFetcher
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.SupervisorJob as j1_2

object ValraVanSocket {
    private val dispatcher = EnvConfig(6)

    /**
     * Because of the supervisor job, a failed child coroutine does not cancel its siblings or the
     * scope.
     */
    private val socketScope = CoroutineScope(j1_2() + Dispatchers.IO)

    /**
     * Starts at IDLE and is set to CLOSED when no URL is available. reportSocketFailure moves it
     * to EOF or ERROR.
     */
    val connectionState = MutableStateFlow(SocketActionKind.IDLE)

    /**
     * A read-only view of connectionState for observers. Only this object changes the state.
     */
    val connectionStateHolder = connectionState.asStateFlow()

    /**
     * Both fields are overwritten on every connectWebSocket call. The token is stored before the
     * URL lookup, so reconnect and apiKey use it even if that connect failed.
     */
    private var webSocketUrl: String = ""
    private var token: String = ""

    // R8 handed the client three merged-lambda instances whose bodies are lost; it reads none of them.
    @JvmField val webSocketManager = WebSocketClient(
        Any(),
        Any(),
        Any()
    )

    /**
     * Turns Timer lists into the payload string sent by runTask, and swaps one timer into a list
     * through replaceTimer.
     */
    val serializer = AnimationOwner(11)

    val stateFlow = webSocketManager.repository

    val dispatchGroup = ErrorDetailAction(0, webSocketManager.deviceRepository)

    /** The device screens' names: the timers flow, the socket's scope, and a reconnect with the current token. */
    val timers get() = dispatchGroup
    val scope: CoroutineScope get() = socketScope
    suspend fun reconnect() = connectWebSocket(token)

    /** The key the socket was connected with (connectWebSocket's token), sent as apikey in each request. */
    val apiKey: String get() = token

    /**
     * Builds the suffix shared by the failure logs of the socket commands.
     */
    private fun formatError(r: WssResult): String {
        val errorCode = r.errorCode
        val reason = r.reason
        return "errorCode=$errorCode reason=$reason"
    }

    /**
     * A failed websocket: the state becomes EOF when the stream ended, ERROR otherwise, whatever it
     * was (R8 had this beside the library adapters of app.shared.SharedFactory, which stays out).
     */
    @JvmStatic
    fun reportSocketFailure(reason: String, isEof: Boolean) {
        LogHelper.withTag("ValraVan_Socket").d("WebSocket连接失败 reason=$reason isEof=$isEof")
        // The next value does not depend on the current one, so the compare-and-set loop usually
        // ends after its first success. It only retries if another writer changed the state
        // between the read and the set.
        while (true) {
            val current = connectionState.value
            val next: SocketAction = if (isEof) SocketActionFlag.EOF else SocketActionKind.ERROR
            if (connectionState.compareAndSet(current, next)) {
                return
            }
        }
    }

    /**
     * Despite the name, this only sends a status query and never sends an on or off command.
     */
    suspend fun toggleDeviceSwitch(deviceId: String) {
        webSocketManager.queryStatus(deviceId)
    }

    suspend fun changeWifi(
        deviceId: String,
        ssid: String,
        password: String,
        timeoutMs: Long
    ): Boolean {
        val accessToken = TokenFetcher.fetchToken()
        // A missing device info or a null key both become empty through orEmpty, and the method
        // then returns false without sending anything.
        val secretKey = dispatcher.getDeviceInfo(deviceId, accessToken)
            ?.secretKey
            .orEmpty()

        if (secretKey.isEmpty()) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-换WiFi获取密钥失败 deviceId=$deviceId ssid=$ssid")
            return false
        }

        // The new Wi-Fi password is sent encrypted with the device's secret key
        val keyBytes = secretKey.hexToBytes()
        val encryptedPassword = ResponseConverter.encryptAes(
            keyBytes,
            password.toByteArray()
        ).trim().toString()

        // The device receives the SSID in plain text and only the password encrypted.
        val r = webSocketManager.changeWifi(deviceId, ssid, encryptedPassword, timeoutMs)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-换WiFi deviceId=$deviceId ssid=$ssid ${formatError(r)}")
        }
        return r.success
    }

    suspend fun connectWebSocket(newToken: String) {
        token = newToken
        // dispatcher decides the URL. An empty result marks the state CLOSED and leaves any
        // existing socket and client untouched.
        webSocketUrl = dispatcher.getWebSocketUrl()
        if (webSocketUrl.isEmpty()) {
            LogHelper.withTag("ValraVan_Socket").d("WebSocket获取地址失败")
            while (true) {
                val prev = connectionState.value
                if (connectionState.compareAndSet(prev, SocketActionKind.CLOSED)) {
                    break
                }
            }
            return
        }
        // Cancels the coroutine scope of the previous connection before a new one is installed, so
        // old listener work does not run beside the new socket.
        webSocketManager.listener?.cancel(null)
        webSocketManager.listener = CoroutineScope(Dispatchers.Default + j1_2())
        // The connect attempt times out after 10 seconds, and OkHttp may retry on connection
        // failure.
        webSocketManager.httpClient = OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        // OkHttp's url() throws on a malformed URL. That is reported as ERROR rather than EOF, and
        // no socket is opened.
        val request = try {
            Request.Builder()
                .url(webSocketUrl)
                .build()
        } catch (e: Exception) {
            Log.e("ValraVan_WebSocket", "connect: build wss url failed", e)
            reportSocketFailure("构建WSS地址失败:${e.javaClass.simpleName}", false)
            return
        }
        // newWebSocket returns at once and connects asynchronously. Open, message and failure
        // events reach ValraVanWebSocketListener, which holds the manager.
        webSocketManager.webSocket = webSocketManager.httpClient?.newWebSocket(
            request,
            ValraVanWebSocketListener(webSocketManager)
        )
    }

    suspend fun scheduleDelayTask(
        existingTimers: List<Timer>,
        deviceId: String,
        enabled: Boolean,
        on: Boolean,
        delayMinutes: Int,
        taskId: String?
    ): Boolean {
        val action = if (on) "on" else "off"
        // A null taskId creates a new timer with a random UUID, while a given id lets replaceTimer
        // act on that existing entry.
        val newTaskId = taskId ?: UUID.randomUUID().toString()
        // The trigger time is an ISO-8601 UTC instant ending in Z. It has at most millisecond
        // precision and lies delayMinutes after the call, for example 30 minutes gives now plus
        // 1800 seconds.
        val triggerAt = Instant.now()
            .plus(Duration.ofMinutes(delayMinutes.toLong()))
            .truncatedTo(ChronoUnit.MILLIS)
            .toString()

        val timer = Timer(
            timerId = newTaskId,
            timerType = "delay",
            type = "once",
            at = triggerAt,
            enabled = if (enabled) 1 else 0,
            action = Action(
                listOf(
                    Switch(
                        action,
                        0
                    )
                )
            ),
            period = delayMinutes.toString()
        )
        // The full list, not only this timer, is serialized and sent, so the device's timer set is
        // replaced by updatedTimers.
        val updatedTimers = serializer.replaceTimer(timer, existingTimers)
        val payload = serializer.serialize(updatedTimers)

        val r = webSocketManager.runTask(deviceId, payload)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-延时任务 deviceId=$deviceId enable=$enabled on=$on delayMinutes=$delayMinutes ${formatError(r)}")
        }
        return r.success
    }

    suspend fun deleteDevice(deviceId: String): Boolean {
        val accessToken = TokenFetcher.fetchToken()
        val ok = dispatcher.deleteDevice(accessToken, deviceId)
        if (!ok) {
            LogHelper.withTag("ValraVan_Socket").d("控制失败-删除设备 deviceId=$deviceId")
        }
        return ok
    }

    suspend fun deleteTimer(deviceId: String, existingTimers: List<Timer>, taskId: String): Boolean {
        // Removes every entry with that id. If none matches, the unchanged list is still sent.
        val updatedTimers = existingTimers.filter { it.timerId != taskId }
        val payload = serializer.serialize(updatedTimers)
        val r = webSocketManager.runTask(deviceId, payload)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-删除定时任务 deviceId=$deviceId timerId=$taskId ${formatError(r)}")
        }
        return r.success
    }

    suspend fun getDeviceList(): List<com.dalmerix.libs.valravan.response.DeviceDetail> {
        val tokenValue = TokenFetcher.fetchToken()
        // With no token, no request is made and the caller gets an empty list, which cannot be
        // told apart from an account with no devices.
        if (tokenValue.isEmpty()) {
            LogHelper.withTag("ValraVan_Socket").d("获取设备列表失败: token为空")
            return emptyList()
        }
        return dispatcher.getDeviceList(tokenValue)
    }

    suspend fun handshake(): Boolean {
        val tokenValue = TokenFetcher.fetchToken()
        if (tokenValue.isEmpty()) {
            LogHelper.withTag("ValraVan_Socket").d("WebSocket握手失败 errorCode=null reason=token为空")
            return false
        }
        val r = webSocketManager.handshake(tokenValue)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket").d("WebSocket握手失败 ${formatError(r)}")
        }
        return r.success
    }

    suspend fun setSwitch(deviceId: String, on: Boolean): Boolean {
        val action = if (on) "on" else "off"
        val r = webSocketManager.switchOnOff(deviceId, action)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-开关 deviceId=$deviceId action=$action ${formatError(r)}")
        }
        return r.success
    }

    suspend fun startOta(
        deviceId: String,
        ip: String,
        hostName: String,
        fileList: List<Bin>,
        timeoutMs: Long
    ): Boolean {
        val r = webSocketManager.sendOta(deviceId, ip, hostName, fileList, timeoutMs)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-OTA升级 deviceId=$deviceId version=$hostName ${formatError(r)}")
        }
        return r.success
    }

    /**
     * Returns dispatcher's result as it is. Unlike the other methods, it logs nothing on failure.
     */
    suspend fun setDeviceParams(deviceId: String, paramKey: String, paramValue: String): Any? {
        val accessToken = TokenFetcher.fetchToken()
        return dispatcher.updateDeviceParams(accessToken, deviceId, paramKey, paramValue)
    }

    suspend fun renameDevice(deviceId: String, name: String): Boolean {
        val accessToken = TokenFetcher.fetchToken()
        val ok = dispatcher.renameDevice(accessToken, deviceId, name)
        if (!ok) {
            LogHelper.withTag("ValraVan_Socket").d("控制失败-重命名 deviceId=$deviceId")
        }
        return ok
    }

    suspend fun restorePowerState(deviceId: String): Boolean {
        val r = webSocketManager.resumePreviousState(deviceId)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-恢复断电状态 deviceId=$deviceId ${formatError(r)}")
        }
        return r.success
    }

    suspend fun stopTimer(
        existingTimers: List<Timer>,
        deviceId: String,
        taskId: String,
        enabled: Boolean
    ): Boolean {
        // Only a timer already in the caller's list can be toggled. An unknown id fails before
        // anything is sent.
        val timer = existingTimers.firstOrNull { it.timerId == taskId }
        if (timer == null) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-启停定时任务未找到 errorCode=null reason=本地无此任务 timerId=$taskId deviceId=$deviceId")
            return false
        }

        // Changes only the enabled flag, keeping the timer's schedule and action.
        val updatedTimer = timer.copy(enabled = if (enabled) 1 else 0)
        val updatedTimers = serializer.replaceTimer(updatedTimer, existingTimers)
        val payload = serializer.serialize(updatedTimers)
        val r = webSocketManager.runTask(deviceId, payload)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-启停定时任务 deviceId=$deviceId timerId=$taskId enable=$enabled ${formatError(r)}")
        }
        return r.success
    }

    suspend fun scheduleRepeatTimer(
        existingTimers: List<Timer>,
        deviceId: String,
        enabled: Boolean,
        on: Boolean,
        hour: Int,
        minute: Int,
        repeatDays: List<Any>,
        taskId: String?
    ): Boolean {
        val action = if (on) "on" else "off"
        // The local time of day is sent to the device as a UTC cron expression
        val today = LocalDate.now()
        // The UTC offset is taken for today's date, so the cron time is fixed at the offset in
        // force when the timer is saved.
        val localDateTime = LocalDateTime.of(today, LocalTime.of(hour, minute))
        val zdt = localDateTime
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .atZone(ZoneOffset.UTC)
        val h = zdt.hour
        val m = zdt.minute
        // Days are joined with commas and no spaces, for example "1,3,5", each moved with the
        // hour when the UTC time falls on the day before or after the local one.
        val shift = ChronoUnit.DAYS.between(today, zdt.toLocalDate()).toInt()
        // Each entry of repeatDays is cast to Int, so any other type throws ClassCastException.
        // Each shifted index is turned into text by ActionLambda(13).
        val daysStr = repeatDays.joinToString(",") { ActionLambda(13)(Math.floorMod(it as Int + shift, 7)) as String }
        val newTaskId = taskId ?: UUID.randomUUID().toString()
        // The fields follow standard cron order: minute, hour, day of month, month, day of week.
        // For example, 23:30 on days 0 and 2 gives "30 23 * * " followed by the two converted
        // days.
        val at = "$m $h * * $daysStr"

        val timer = Timer(
            timerId = newTaskId,
            timerType = "repeat",
            type = "repeat",
            at = at,
            enabled = if (enabled) 1 else 0,
            action = Action(
                listOf(
                    Switch(
                        action,
                        0
                    )
                )
            )
        )
        val updatedTimers = serializer.replaceTimer(timer, existingTimers)
        val payload = serializer.serialize(updatedTimers)

        val r = webSocketManager.runTask(deviceId, payload)
        if (!r.success) {
            LogHelper.withTag("ValraVan_Socket")
                .d("控制失败-定时任务 deviceId=$deviceId enable=$enabled on=$on hour=$hour minute=$minute ${formatError(r)}")
        }
        return r.success
    }
}
