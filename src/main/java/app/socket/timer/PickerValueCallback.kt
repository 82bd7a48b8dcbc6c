package app.socket.timer

import androidx.lifecycle.viewModelScope
import app.device.ui.TimerFieldUpdater
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The timer editor's wheels (SocketTimerEditFragment's name for them): the first commit's FragmentIndex. */
typealias PickerValueCallback = FragmentIndex

/** What a wheel does with the picked [item]: its number becomes the form's hour (wheel 0) or minute (1). */
internal fun pickTimerField(fragment: SocketTimerEditFragment, wheel: Int, item: Any?): Job {
    val value = (item as PickerItem).number
    val viewModel = fragment.viewModel
    return viewModel.viewModelScope.launch { TimerFieldUpdater(viewModel, value, if (wheel == 0) 1 else 2)(this) }
}
