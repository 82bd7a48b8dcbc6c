package app.device.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalmerix.libs.valravan.response.DeviceDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.socket.action.SocketActionKind
import org.json.JSONObject

/**
 * Manages Over-The-Air (OTA) firmware checks and updates via WebSocket and Cloud.
 */
class OtaViewModel(val shareViewModel: ShareViewModel) : ViewModel() {
    // Repository instance handling socket logic and state (Singleton)
    val repository = app.repo.ValraVanSocket

    /**
     * Collects stateFlow for the life of viewModelScope: a query reply or an update the socket
     * pushes that carries the selected socket's switches gives the screen's on/off (the first entry, outlet 0).
     */
    init {
        viewModelScope.launch {
            repository.stateFlow.collect { message ->
                val switches = JSONObject(message).takeIf { it.optString("deviceid") == deviceIdOf() }
                    ?.optJSONObject("params")?.optJSONArray("switches") ?: return@collect
                checking.value = switches.optJSONObject(0)?.optString("switch") == "on"
            }
        }
    }

    val canUpdate = MutableStateFlow(false)
    val checking = MutableStateFlow(false)

    val uiState = combine(
        shareViewModel.selectedDetail.asStateFlow(),
        canUpdate,
        checking,
        repository.timers
    , DeviceStateCombiner(5, null) as suspend (DeviceDetail?, Boolean, Boolean, List<app.device2.Timer>) -> UiState)
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            OtaUiState(false, false, false, false, "", "V1.0.0")
        )

    companion object {
        // Empty string when nothing is selected; callers pass it on unchanged.
        fun deviceIdOf(viewModel: OtaViewModel): String =
            viewModel.getSelectedDetail()?.deviceid ?: ""
    }

    fun resetSelection() {
        // State becomes Idle before the reconnect starts, and the reconnect runs in the
        // repository's scope rather than viewModelScope, so clearing this view model does not
        // cancel it.
        repository.connectionState.value = SocketActionKind.IDLE
        repository.scope.launch { repository.reconnect() }
    }

    /** The socket's on/off state as the socket screen shows it (set from ShareViewModel.enabled when the screen opens). */
    val enabledState get() = checking

    fun deviceIdOf(): String = deviceIdOf(this)

    /** Connects the socket again with the selected device's key and asks it for its state (switches, timers). */
    suspend fun refreshState() {
        OtaCheckJob(this).run()
        repository.toggleDeviceSwitch(deviceIdOf())
    }

    /** The network came back (the socket screen's network callback): the socket connects again. */
    suspend fun postDataCheck() = refreshState()

    /** The network is gone: the socket link counts as closed until postDataCheck connects it again. */
    fun onNetworkLost() {
        repository.connectionState.value = SocketActionKind.CLOSED
    }

    /** Asks for a newer firmware of the selected socket (pendingDetail, canUpdate). */
    suspend fun otaCheck() = OtaQueryJob(this).run()

    /**
     * Installs the pending firmware on the selected socket: its files go to the socket, which
     * reports the end through the connection state (the screen then leaves, to the bind list when
     * [backToBindList]).
     */
    suspend fun otaUpdate(backToBindList: Boolean) {
        val detail = getSelectedDetail()
        val pending = shareViewModel.pendingDetail.value ?: return
        repository.startOta(deviceIdOf(), detail?.extra?.model ?: "", pending.version ?: "", pending.binList ?: emptyList(), 300000L)
    }

    /**
     * Reads the current value once; later selection changes are not observed.
     */
    fun getSelectedDetail(): DeviceDetail? =
        shareViewModel.selectedDetail.value

}
