package app.device.ui

import kotlinx.coroutines.CoroutineScope

/** ScanViewModel's scan (kind 0 at construction, 1 on a restart): both clear the list and scan again. */
internal class DeviceRefreshJob(private val viewModel: ScanViewModel) : suspend (CoroutineScope) -> Unit {

    constructor(viewModel: ScanViewModel, @Suppress("UNUSED_PARAMETER") continuation: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) : this(viewModel)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        viewModel.repository.prepareSession()
    }
}

internal class ScanStateCollectJob(private val viewModel: ScanViewModel) {

    suspend fun run() {
        // Suspends while stateFlow keeps emitting, discarding every value.
        viewModel.repository.connectState.collect { }
    }
}
