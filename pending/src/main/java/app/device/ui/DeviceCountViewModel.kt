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

}
