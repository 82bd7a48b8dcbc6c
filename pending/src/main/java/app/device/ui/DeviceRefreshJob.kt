package app.device.ui

internal class DeviceRefreshJob(private val viewModel: ScanViewModel) {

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
