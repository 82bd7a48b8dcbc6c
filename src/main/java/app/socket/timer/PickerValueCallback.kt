package app.socket.timer

import androidx.lifecycle.viewModelScope
import app.device.ui.TimerFieldUpdater
import kotlinx.coroutines.launch

/** The timer editor's wheels: the picked number becomes the form's hour (0) or minute (1). */
class PickerValueCallback(private val fragment: SocketTimerEditFragment, private val wheel: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val value = (item as PickerItem).number
        val viewModel = fragment.viewModel
        return viewModel.viewModelScope.launch { TimerFieldUpdater(viewModel, value, if (wheel == 0) 1 else 2)(this) }
    }
}
