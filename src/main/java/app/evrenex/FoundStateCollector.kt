package app.evrenex

import app.device.ui.WiFiConfigUiState
import com.dalmerix.libs.valravan.response.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * The socket setup screens' state collectors (SocketFoundCoroutine / ExitCoroutine, mode 0):
 * 5 shows the found socket's model, name and id on EvreNexFoundFragment; 6 puts the Wi-Fi setup's
 * rows into WifiConfigFragment's list, its button usable once a network is connected; 2 (the
 * socket's StateCollector) puts the selected socket's name into DeviceControlFragment's field.
 */
class FoundStateCollector(private val kind: Int, private val owner: Any) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind == 2) {
            val fragment = owner as app.socket.ui.DeviceControlFragment
            val name = (value as com.dalmerix.libs.valravan.response.DeviceDetail?)?.name.orEmpty()
            fragment.binding.editText.setText(name)
            fragment.binding.editText.setSelection(name.length)
        } else if (kind == 5) {
            val binding = (owner as EvreNexFoundFragment)._binding ?: return
            val info = value as DeviceInfo
            binding.modelText.text = info.model.orEmpty()
            binding.nameText.text = info.modelInfo ?: info.model.orEmpty()
            binding.snText.text = info.deviceid.orEmpty()
        } else {
            val fragment = owner as WifiConfigFragment
            val state = value as WiFiConfigUiState
            fragment.adapter.submitList(state.items)
            fragment.binding?.actionButton?.isEnabled = state.connectedItem != null
        }
    }
}
