package app.device.ui

import kotlinx.coroutines.CoroutineScope

/**
 * ScanViewModel's jobs as it launches them: kind 0 (at construction) follows the scanned list
 * (ScanStateCollectJob), 1 (startScan) clears the list and scans again.
 */
internal class DeviceRefreshJob(private val viewModel: ScanViewModel) : suspend (CoroutineScope) -> Unit {
    private var kind = 1

    constructor(viewModel: ScanViewModel, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(viewModel) {
        this.kind = kind
    }

    override suspend fun invoke(scope: CoroutineScope) = if (kind == 0) ScanStateCollectJob(viewModel).run() else run()

    suspend fun run() {
        viewModel.repository.prepareSession()
    }
}

internal class ScanStateCollectJob(private val viewModel: ScanViewModel) {

    suspend fun run() {
        // Suspends while stateFlow keeps emitting, discarding every value.
        viewModel.repository.stateFlow.collect { }
    }
}
