/*
 * Schedules a repeating timer from the timer form: reads the dispatch group and form state, passes
 * hour, minute and repeat list as they stand with action 1 mapped to true, and emits the
 * repository's result into name state.
 */
package app.device.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class TimerUpdateLambda(private val viewModel: DeviceViewModel) {
    suspend operator fun invoke(p: CoroutineScope) {
        val group = viewModel.repository.dispatchGroup.first();
        val state = viewModel.formState.first() as TimerUiState;
        val action = state.action;
        val hour = state.hour;
        val minute = state.minute;
        val repeat = state.repeat;
        val result = viewModel.repository.scheduleRepeatTimer(group, viewModel.password, true, action == 1, hour, minute, repeat, viewModel.name);
        val currentValue = viewModel.nameState;
        currentValue.emit(result);
    }
}
