package app.device.ui

import androidx.lifecycle.ViewModel
import com.dalmerix.libs.valravan.response.DeviceDetail
import com.dalmerix.libs.valravan.response.OTAInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Shared ViewModel holding the selected device detail and the pending OTA info.
 */
class ShareViewModel : ViewModel() {
    // Selected DeviceDetail
    val selectedDetail = MutableStateFlow<DeviceDetail?>(null)
    @JvmField val deviceDetail: MutableStateFlow<DeviceDetail?> = selectedDetail
    // OTA info from the latest check
    val pendingDetail = MutableStateFlow<OTAInfo?>(null)

    /** The Wi-Fi (SSID) the selected device reports it is on; null while none is selected. */
    val deviceWiFi = selectedDetail.map { it?.params?.ssid }

    /**
     * No replay, so events emitted before a collector subscribes are dropped, not delivered later.
     */
    val detailEvents = MutableSharedFlow<Unit>()
    val detailFlow = detailEvents.asSharedFlow()
    val commandEvents = MutableSharedFlow<Unit>()
    val commandFlow = commandEvents.asSharedFlow()

    /** Whether the selected socket is switched on (its state collector sets it; the socket screen reads it as enabled). */
    var ready = false
    var enabled by ::ready

    fun selectDevice(deviceId: String) {
        // Null when no device has this id; the first match wins on duplicates.
        selectedDetail.value = devices.find { it.deviceid == deviceId }
    }

    var initialized = false

    var devices: List<DeviceDetail> = emptyList()

    /** Puts the selected detail (changed on this screen, e.g. its firmware version after an update) into the loaded list. */
    fun syncDetail() {
        val detail = selectedDetail.value ?: return
        devices = devices.map { if (it.deviceid == detail.deviceid) detail else it }
    }
}
