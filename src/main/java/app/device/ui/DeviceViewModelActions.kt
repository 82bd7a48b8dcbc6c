package app.device.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The timer form as SocketActionSheet and RepeatDaysSheet collect it. */
@Suppress("UNCHECKED_CAST")
val DeviceViewModel.valueState: StateFlow<TimerUiState>
    get() = formFlow as StateFlow<TimerUiState>

/** Stores the picked action (1 on, 0 off) in the form: TimerFieldUpdater type 0. */
fun DeviceViewModel.setAction(action: Int) {
    viewModelScope.launch { TimerFieldUpdater(this@setAction, action, 0)(this) }
}

/**
 * The timer edit screens' start (SocketTimerEditFragment): the socket ("deviceId", kept in
 * [DeviceViewModel.password] as the save lambdas send it) and the timer being edited ("timerId",
 * kept in [DeviceViewModel.name]); an existing timer fills the form, with the delete row shown.
 */
suspend fun DeviceViewModel.loadArguments(args: android.os.Bundle?) {
    password = args?.getString("deviceId") ?: ""
    name = args?.getString("timerId")
    val timer = name?.let { id -> repository.timers.first().firstOrNull { it.timerId == id } } ?: return
    // A countdown's wheels hold its length (period, in minutes), a schedule's its time of day.
    val (hour, minute) = timer.period?.toIntOrNull()?.takeIf { timer.isDelayedOnce() }?.let { it / 60 to it % 60 } ?: timer.parseTime()
    val days = timer.getWeekdays().map { it.value }
    formState.value = TimerUiState(hour, minute, days, if (timer.action?.isOn() == true) 1 else 0, true)
}

/** The form's repeat days as short weekday names ("Mon Wed"), empty for none. */
val DeviceViewModel.repeatText: Flow<String>
    get() = valueState.map { state ->
        state.repeat.map { day ->
            val value = (day as? app.device2.WeekMode)?.value ?: (day as Number).toInt()
            java.time.DayOfWeek.of(if (value == 0) 7 else value).getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault())
        }.joinToString(" ")
    }

/** The form's action as the row shows it (on / off). */
val DeviceViewModel.actionText: Flow<String>
    get() = valueState.map { state ->
        app.log.LogHelper.getApp().getString(if (state.action == 1) com.dalmerix.cloud.R.string.lot_socket_on else com.dalmerix.cloud.R.string.lot_socket_off)
    }

/** Each accepted save (the save lambdas emit the socket's answer to nameState). */
val DeviceViewModel.saveSuccess: Flow<Any?>
    get() = (nameFlow as Flow<Any?>).filter { it == true }

/** The schedule screen's save: the repeating timer from the form (TimerUpdateLambda). */
suspend fun DeviceViewModel.saveTimer() = coroutineScope { TimerUpdateLambda(this@saveTimer)(this) }

/**
 * The repeat-days sheet's tap on a weekday (CloudApiContinuation 14): the day is added to the
 * form's repeat days, or taken out when it is in them already.
 */
class WeekScheduleCoroutine(
    private val viewModel: DeviceViewModel,
    private val week: app.device2.WeekMode,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val state = viewModel.valueState.value
        val days = if (week.value in state.repeat) state.repeat - week.value else (state.repeat + week.value).sorted()
        viewModel.formState.value = state.copy(repeat = days)
    }
}

/**
 * The timer edit screen's delete, after its confirm dialog (LambdaDispatcher 16): the timer being
 * edited ([DeviceViewModel.name]) is taken off the socket's timers ([DeviceViewModel.password] is
 * the socket), and the socket's answer goes to nameState, so an accepted delete closes the screen
 * as a save does.
 */
class TimerDeleteTask(
    private val viewModel: DeviceViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val id = viewModel.name ?: return
        val result = viewModel.repository.deleteTimer(viewModel.password, viewModel.repository.timers.first(), id)
        viewModel.nameState.emit(result)
    }
}
