/*
 * Sets one field of the timer form held in the view model's form state: type 0 sets action, 1 sets
 * hour, and any other value sets minute, so type 5 with value 30 sets minute to 30.
 */
package app.device.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class TimerFieldUpdater(private val viewModel: DeviceViewModel, private val value: Int, private val type: Int) {
    suspend operator fun invoke(p: CoroutineScope) {
        val currentValue = viewModel.formState;
        // The cast fails if the form holds another state type.
        val state: TimerUiState = currentValue.first() as TimerUiState;
        val updated: TimerUiState = when (type) {
            0 -> {
                state.copy(action = value)
            }
            1 -> {
                state.copy(hour = value)
            }
            else -> {
                state.copy(minute = value)
            }
        };

        // Retry until the new state has been stored.
        while (true) {
            val current = currentValue.value
            if (currentValue.compareAndSet(current, updated)) {
                break;
            }
        }
    }
}
