package app.socket.timer

import app.device.ui.DeviceCountViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** A timer row's switch (LambdaDispatcher2 9): the timer [id] is turned on or off, then the list reloads. */
class SocketTimerToggleTask(
    private val viewModel: DeviceCountViewModel,
    private val enabled: Boolean,
    private val id: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.stopTimer(viewModel.repository.timers.first(), viewModel.deviceId, id, enabled)
        viewModel.loadTimers()
    }
}
