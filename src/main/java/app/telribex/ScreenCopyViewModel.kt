/*
 * Drives the connection to one cloud phone for a screen-copy view. startConnection cancels any
 * running jobs, then launches a connect step and a monitor coroutine, using the reconnect pair
 * when reconnecting is set. Before streaming, checkPhoneReady fetches the phone info and waits
 * through launch or upgrade progress when needed. It then stores the adb and rtp ports and the
 * phone name in shared fields, and startSession only proceeds once rtpPort has been set this way.
 * Outcomes reach the UI as integer codes posted to connectStatus and phoneStatus, and key commands
 * are sent only while a session exists and the user holds control.
 */
package app.telribex

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drake.net.exception.NetConnectException
import com.drake.net.exception.NetSocketTimeoutException
import com.drake.net.exception.NetUnknownHostException
import com.drake.net.exception.NetworkingException
import com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO
import telribex.TelriBexInfo
import app.coroutine.TelriBexClient
import app.log.LogHelper
import app.constant.OpType
import state.PhoneState
import app.constant.PhoneStatusType
import telribex.TelriBexManager
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenCopyViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * Created on first use by getService or service, so both return the same client instance.
     */
    val serviceLazy = lazy { TelriBexClient(5) }
    /** Whether the "control taken by another device" dialog is up (its OK clears it). */
    @JvmField var stealDialogShowing = false

    /**
     * Both are updated with postValue, so the checks can post from coroutines off the main thread;
     * phoneStatus carries failure codes such as 1 for network errors and 9 for an unusable state
     * or a missing port.
     */
    val connectStatus = MutableLiveData<Int>()
    val phoneStatus = MutableLiveData<Int>()

    /**
     * Both stay -1 until checkPhoneReady reads them from the phone info; rtpPort can remain -1
     * when the info has no rtp entry, and startSession treats that as not ready.
     */
    var adbPort = -1
    var rtpPort = -1

    val appId: String? = savedStateHandle["appId"]
    var phoneName: String? = null

    var isStarted = false

    /**
     * The connect and monitor jobs serve a first connection, and the two reconnect jobs serve a
     * reconnection; cancelJobs stops all four.
     */
    var connectJob: Job? = null
    var monitorJob: Job? = null
    var reconnectJob: Job? = null
    var reconnectMonitorJob: Job? = null

    var reconnecting = false

    var session: TelriBexInfo? = null

    /** The stream settings of the connected phone (the status handler's name for [session]). */
    val screenCopyServerInfo: TelriBexInfo? get() = session
    /**
     * Defaults to true when the saved state has no hasControl entry.
     */
    var hasControl = savedStateHandle.get<Boolean>("hasControl") ?: true

    init {
        val name: String? = savedStateHandle["name"]
        // A missing or empty name leaves phoneName null; checkPhoneReady later replaces it with
        // any non-empty name from the server.
        if (!name.isNullOrEmpty()) {
            phoneName = name
        }
    }

    fun getService(): TelriBexClient = serviceLazy.value

    /** The cloud-phone client (the connect steps' name for [getService]). */
    @get:JvmName("serviceClient")
    val service: TelriBexClient get() = serviceLazy.value

    /** Whether this screen's stream is connected; cleared before a new connection attempt. */
    var connected = false

    /** The phone's name and id as the action panel reads them. */
    val name: String? get() = phoneName

    val phoneId: String? get() = appId

    /** Whether this user may control the phone (touches and keys are sent only then). */
    val controlEnabled: Boolean get() = hasControl

    /** Sends an Android key code (back 4, home 3, recent apps 187) to the phone. */
    fun sendKeyEvent(keyCode: Int) = sendCommand(keyCode)

    fun sendCommand(command: Int) {
        // Copies session into a local so the null check still holds inside the launched coroutine
        // even if the field changes later.
        val session = session
        if (session == null || !hasControl) return
        viewModelScope.launch {
            TelriBexManager.sendKeyEvent(session, command)
        }
    }

    suspend fun checkPhoneReady(scope: CoroutineScope): Boolean {
        val phoneId = appId ?: ""
        // set once the phone info has been fetched, picks the error code below
        var phoneFetched = false
        try {
            var phoneInfo: PhoneListVO.Phone = getService().getPhoneInfo(scope, phoneId)
            phoneFetched = true
            val statusReason = phoneInfo.statusReason
            // A statusReason of 1 or 3 ends the check before the state is examined, posting 7 or
            // 8.
            if (statusReason == 1) {
                phoneStatus.postValue(7)
                return false
            } else if (statusReason == 3) {
                phoneStatus.postValue(8)
                return false
            }
            val stateType = PhoneState.fromCode(phoneInfo.status)
            // branches follow the declaration order of PhoneState
            when (stateType.ordinal) {
                // Ordinals 1 and 4 wait for a launch, sending a restart first only when the state
                // is SHUTDOWN; ordinal 8 posts connect status 10 and waits for an upgrade. Both
                // then fetch the info again, so the ports below come from the finished phone.
                1, 4 -> {
                    if (!waitForLaunch(scope, stateType == PhoneState.SHUTDOWN)) {
                        phoneStatus.postValue(9)
                        return false
                    }
                    phoneInfo = getService().getPhoneInfo(scope, phoneId)
                }
                // Ordinal 2 needs no waiting and goes straight to reading the ports.
                2 -> Unit
                8 -> {
                    connectStatus.postValue(10)
                    if (!waitForUpgrade(scope)) {
                        phoneStatus.postValue(9)
                        return false
                    }
                    phoneInfo = getService().getPhoneInfo(scope, phoneId)
                }
                // Each remaining listed ordinal posts a fixed code: 3 posts 6, 5 posts 3, 6 posts
                // 4 and 7 posts 5; any other ordinal, including 0, posts 9.
                3 -> {
                    phoneStatus.postValue(6)
                    return false
                }
                5 -> {
                    phoneStatus.postValue(3)
                    return false
                }
                6 -> {
                    phoneStatus.postValue(4)
                    return false
                }
                7 -> {
                    phoneStatus.postValue(5)
                    return false
                }
                else -> {
                    phoneStatus.postValue(9)
                    return false
                }
            }
            // The adb port falls back from adb_mapped to adb, then to the first tcpPort entry. For
            // example, with no tcpPorts object and tcpPort [5555], adbPort becomes 5555; if none
            // is found, 9 is posted.
            var adbPort = phoneInfo.tcpPorts?.adb_mapped
            if (adbPort == null) {
                adbPort = phoneInfo.tcpPorts?.adb
            }
            if (adbPort == null) {
                adbPort = phoneInfo.tcpPort?.getOrNull(0)
            }
            if (adbPort == null) {
                phoneStatus.postValue(9)
                return false
            } else {
                this.adbPort = adbPort
            }
            // Prefers rtp_mapped over rtp; when both are absent, -1 stops startSession from
            // launching.
            this.rtpPort = phoneInfo.tcpPorts?.rtp_mapped ?: phoneInfo.tcpPorts?.rtp ?: -1
            val name = phoneInfo.name
            if (!name.isNullOrEmpty()) {
                phoneName = name
            }
        } catch (ex: Exception) {
            LogHelper.tag("ScreenCopyViewModel").build().log(5, "check phone status", ex)
            // network error
            if (scope.isActive) {
                // Walks the whole cause chain, so a NetSocketTimeoutException wrapped one level
                // deep still posts code 1.
                var cause: Throwable? = ex
                while (cause != null) {
                    if (cause is NetConnectException ||
                        cause is NetUnknownHostException ||
                        cause is NetSocketTimeoutException ||
                        cause is NetworkingException
                    ) {
                        phoneStatus.postValue(1)
                        return false
                    }
                    cause = cause.cause
                }
                // Otherwise 2 means the first info fetch failed, and 9 means a later step failed
                // after it succeeded.
                phoneStatus.postValue(if (phoneFetched) 9 else 2)
            }
            return false
        }
        return true
    }

    /**
     * cancel does not wait for the jobs to finish, so a cancelled job may still be unwinding when
     * new jobs start.
     */
    fun cancelJobs() {
        connectJob?.cancel()
        reconnectJob?.cancel()
        monitorJob?.cancel()
        reconnectMonitorJob?.cancel()
    }

    /**
     * Returns false without a session, on any fetch error, or when the phone's state is not
     * RUNNING; only after those checks does it ask TelriBexManager, on the IO dispatcher, whether
     * the session is connected.
     */
    suspend fun isPhoneRunning(): Boolean {
        val session = session ?: return false
        try {
            // coroutineScope gives getPhoneInfo a child scope, so a failed request surfaces here
            // as an exception that the catch below turns into false.
            val phoneInfo = coroutineScope {
                getService().getPhoneInfo(this, appId ?: "")
            }
            if (PhoneState.fromCode(phoneInfo.status) != PhoneState.RUNNING) {
                return false
            }
        } catch (_: Exception) {
            return false
        }
        return withContext(Dispatchers.IO) {
            TelriBexManager.isConnected(session)
        }
    }

    fun startConnection() {
        cancelJobs()
        // The reconnecting flag picks which pair of jobs to launch; either way, cancelJobs above
        // has already cancelled the old jobs of both pairs.
        if (reconnecting) {
            LogHelper.tag("ScreenCopyViewModel").i("start reconnect")
            reconnectJob?.cancel()
            reconnectMonitorJob?.cancel()
            reconnectJob = viewModelScope.launch(block = ConnectStep(this, null, 4))
            reconnectMonitorJob = viewModelScope.launch {
                ReconnectLoop(this@ScreenCopyViewModel).run(this)
            }
        } else {
            LogHelper.tag("ScreenCopyViewModel").i("start connect")
            connectJob?.cancel()
            monitorJob?.cancel()
            connectJob = viewModelScope.launch(block = ConnectStep(this, null, 3))
            monitorJob = viewModelScope.launch {
                // The phone requests run as async children of this scope: a failed one must reach
                // checkPhoneReady's catch (and its status code), not cancel the whole attempt.
                kotlinx.coroutines.supervisorScope { connectCoroutine(this) }
            }
        }
    }

    fun startSession() {
        // rtpPort is -1 until checkPhoneReady has found an rtp port, so a call made earlier does
        // nothing.
        if (rtpPort == -1) return
        viewModelScope.launch(block = ConnectStep(this, null, 1))
    }

    /**
     * Returns false at once without an appId, and sends a restart request first when launch is
     * true. It then polls progress once a second and fails as soon as the status is not SUCCESS or
     * the operation is not LAUNCH. It succeeds only when progressValue equals exactly 100.0, so a
     * value of 99.9 keeps it polling.
     */
    suspend fun waitForLaunch(scope: CoroutineScope, launch: Boolean): Boolean {
        val id = appId ?: return false
        if (launch) {
            getService().sendPhoneFile(scope, id, RestartMode.RESTART)
        }
        if (!scope.isActive) return false
        delay(1000L)
        while (true) {
            val progress = getService().getProgress(scope, id)
            val status = PhoneStatusType.fromCode(progress.status)
            if (status != PhoneStatusType.SUCCESS) return false
            if (OpType.fromCode(progress.op_type) != OpType.LAUNCH) return false
            if (progress.progressValue == 100.0) break
            // Stops with false once the scope is inactive instead of sleeping again.
            if (!scope.isActive) return false
            delay(1000L)
        }
        return true
    }

    /**
     * Polls the same way as waitForLaunch, but sends nothing first and expects the UPGRADE
     * operation.
     */
    suspend fun waitForUpgrade(scope: CoroutineScope): Boolean {
        val id = appId ?: return false
        if (!scope.isActive) return false
        delay(1000L)
        while (true) {
            val progress = getService().getProgress(scope, id)
            val status = PhoneStatusType.fromCode(progress.status)
            if (status != PhoneStatusType.SUCCESS) return false
            if (OpType.fromCode(progress.op_type) != OpType.UPGRADE) return false
            if (progress.progressValue == 100.0) break
            if (!scope.isActive) return false
            delay(1000L)
        }
        return true
    }
}
