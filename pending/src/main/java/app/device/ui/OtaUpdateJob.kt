/*
 * Runs one OTA check for an OtaViewModel's selected device: after a handshake it may call
 * changeWifi, then calls toggleDeviceSwitch, queries setDeviceParams, stores the result and always
 * calls restorePowerState afterwards.
 */
package app.device.ui

/**
 * Job refreshing the selected device's online state and OTA info.
 */
internal class OtaUpdateJob(
    private val viewModel: OtaViewModel,
    private val autoCheck: Boolean
) {


    /**
     * Trigger Cloud OTA check.
     */
    suspend fun run() {
        // A failed handshake ends the job with no switch call, query or state change.
        if (!viewModel.repository.handshake()) {
            return
        }
        if (autoCheck) {
            viewModel.repository.changeWifi(OtaViewModel.deviceIdOf(viewModel), true)
        }
        // Read before toggleDeviceSwitch, so checking gets the online state from before that call.
        val oldState: Boolean = app.repo.ValraVanSocket.webSocketManager.isOnline(OtaViewModel.deviceIdOf(viewModel))
        viewModel.repository.toggleDeviceSwitch(OtaViewModel.deviceIdOf(viewModel))
        val ota = try {
            viewModel.checking.value = oldState
            val result = viewModel.repository.setDeviceParams(
                OtaViewModel.deviceIdOf(viewModel),
                viewModel.getSelectedDetail()?.extra?.model ?: "",
                viewModel.getSelectedDetail()?.params?.fwVersion ?: ""
            )
            viewModel.shareViewModel.pendingDetail.value = result
            result
        } finally {
            // Runs after the query returns or throws.
            viewModel.repository.restorePowerState(OtaViewModel.deviceIdOf(viewModel))
        }
        // Reached only when the query returns; if it throws, canUpdate keeps its earlier value.
        viewModel.canUpdate.value = ota != null
    }


}
