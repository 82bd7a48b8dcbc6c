package app.device.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The timer form as SocketActionSheet and RepeatDaysSheet collect it. */
@Suppress("UNCHECKED_CAST")
val DeviceViewModel.valueState: StateFlow<TimerUiState>
    get() = formFlow as StateFlow<TimerUiState>

/** Stores the picked action (1 on, 0 off) in the form: TimerFieldUpdater type 0. */
fun DeviceViewModel.setAction(action: Int) {
    viewModelScope.launch { TimerFieldUpdater(this@setAction, action, 0)(this) }
}
