package app.device.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repo.SpaceQuery
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.repo.TimerTaskMapper
import app.socket2.SocketTimer

/**
 * Holds the current device id and state derived from the repository's timers.
 */
class DeviceCountViewModel : ViewModel() {
    // Repository instance handling socket logic and state (Singleton)
    val repository = app.repo.ValraVanSocket

    var deviceId = ""

    /**
     * Counts timers that are delayed-once or have no period; suspends until timers emits a value.
     */
    suspend fun countDevices(): Int =
        repository.timers.first().count { it.isDelayedOnce() || it.period == null }

    val countState = MutableStateFlow(0)

    /**
     * Eagerly starts collecting in viewModelScope at construction and holds null until the first
     * value arrives.
     */
    val countFlow = SpaceQuery(1, repository.timers)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Emits Unit whenever timers or countState changes; the values themselves are discarded.
     */
    val refreshFlow = combine(repository.timers, countState) { _, _ -> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    var loadJob: Job? = null
    var refreshJob: Job? = null
    var pollJob: Job? = null

    /** The running switch of a timer row (LambdaDispatcher2 9 / SocketTimerToggleTask). */
    var toggleJob: Job? = null

    /** The timer list screens' name for the job that polls the device. */
    var pendingJob by ::pollJob

    /** The device's repeating timers as list rows (TimerTaskMapper 1 maps the timers without a period). */
    @Suppress("UNCHECKED_CAST")
    val timingTimers: Flow<List<SocketTimer>> = flow<Any?> {
        repository.timers.map { list -> list.filter { !it.isDelayedOnce() } }.collect(TimerTaskMapper(1, this))
    }.map { it as List<SocketTimer> }

    /** The device's one-off delay timers as list rows. */
    val delayTimers: Flow<List<SocketTimer>> = repository.timers.map { list ->
        list.filter { it.isDelayedOnce() }.map { t ->
            // The row shows the countdown's length: negative hour and minute, as the list adapter reads a delay.
            val period = t.period?.toIntOrNull() ?: 0
            SocketTimer(
                t.timerId.orEmpty(), true, -(period / 60), -(period % 60), if (t.action?.isOn() == true) 1 else 0,
                mutableListOf(), if (t.enabled == 1) 1 else 0, t.at.orEmpty()
            )
        }
    }

    /** Asks the socket for its state, which brings its timers. */
    suspend fun loadTimers() {
        repository.webSocketManager.queryStatus(deviceId)
    }

    /** A row's switch: the timer is turned on or off on the device. */
    fun switchTimer(timer: SocketTimer, enabled: Boolean) {
        pendingJob?.cancel()
        pendingJob = viewModelScope.launch {
            repository.stopTimer(repository.timers.first(), deviceId, timer.id, enabled)
            loadTimers()
        }
    }

}
