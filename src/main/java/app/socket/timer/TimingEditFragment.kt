/*
 * Timing timer editor with the repeat row shown. Save goes ahead only when a repeat value is
 * displayed, and then launches saveTimer in viewModelScope; otherwise it shows a toast and saves
 * nothing.
 */
package app.socket.timer

import androidx.lifecycle.viewModelScope
import com.dalmerix.cloud.R
import app.log.LogHelper
import kotlinx.coroutines.launch
import app.device.ui.saveTimer

class TimingEditFragment : SocketTimerEditFragment() {
    override val titleRes: Int
        get() = R.string.lot_socket_title_timing

    override fun onSaveClick() {
        // The check reads the displayed repeat text, so an empty or whitespace-only row blocks
        // saving, and the return keeps the toast from also showing.
        if (!binding!!.tvRepeat.text.isNullOrBlank()) {
            viewModel.viewModelScope.launch {
                viewModel.saveTimer()
            }
            return
        }
        LogHelper.showToast("请设置重复操作")
    }

    override val isRepeatEnabled: Boolean
        get() = true
}
