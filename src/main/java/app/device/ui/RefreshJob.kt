package app.device.ui

/**
 * Job toggling the switch of the view model's current device.
 */
internal class RefreshJob(
    private val viewModel: DeviceCountViewModel
) {

    suspend fun run() {
        // Uses deviceId as it stands at call time; it starts as an empty string.
        viewModel.repository.toggleDeviceSwitch(viewModel.deviceId)
    }
}
