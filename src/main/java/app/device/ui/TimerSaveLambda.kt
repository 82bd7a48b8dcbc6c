/*
 * Schedules a one-off delayed task from the timer form: reads the dispatch group and form state,
 * sends the total delay in minutes with action 1 mapped to true, and emits the repository's result
 * into name state.
 */
package app.device.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class TimerSaveLambda(private val viewModel: DeviceViewModel) : suspend (CoroutineScope) -> Unit {
    /** The countdown screen's launch form (viewModel, continuation slot). */
    constructor(viewModel: DeviceViewModel, @Suppress("UNUSED_PARAMETER") continuation: Any?) : this(viewModel)

    override suspend operator fun invoke(p: CoroutineScope) {
        val group = viewModel.repository.dispatchGroup.first();
        val state = viewModel.formState.first() as TimerUiState;
        val action = state.action;
        val hour = state.hour;
        // Hour 1 and minute 30 give a delay of 90.
        val minutes = (hour * 60) + state.minute;
        val result = viewModel.repository.scheduleDelayTask(group, viewModel.password, true, action == 1, minutes, viewModel.name);
        val currentValue = viewModel.nameState;
        currentValue.emit(result);
    }
}
