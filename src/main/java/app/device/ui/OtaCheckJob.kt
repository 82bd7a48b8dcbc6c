package app.device.ui

import app.repo.ValraVanSocket
import kotlinx.coroutines.CoroutineScope
import app.log.LogHelper
import com.dalmerix.libs.valravan.response.OTAInfo

/**
 * Job connecting the WebSocket with the selected device's API key.
 */
internal class OtaCheckJob(private val viewModel: OtaViewModel) : suspend (CoroutineScope) -> Unit {
    private var kind = 0

    /** The socket menu's launch form (viewModel, continuation slot, kind): 1 runs the OTA query (OtaQueryJob). */
    constructor(viewModel: OtaViewModel, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(viewModel) {
        this.kind = kind
    }

    override suspend fun invoke(scope: CoroutineScope) = if (kind == 1) OtaQueryJob(viewModel).run() else run()

    suspend fun run() {
        val detail = viewModel.getSelectedDetail()
        // With no selected device, the socket is still connected, using an empty key.
        val apikey = detail?.apikey ?: ""
        ValraVanSocket.connectWebSocket(apikey)
    }
}

/**
 * Job querying the OTA info of the selected device.
 */
internal class OtaQueryJob(private val viewModel: OtaViewModel) {

    suspend fun run() {
        val info = viewModel.repository.setDeviceParams(
            OtaViewModel.deviceIdOf(viewModel),
            viewModel.getSelectedDetail()?.extra?.model ?: "",
            viewModel.getSelectedDetail()?.params?.fwVersion ?: ""
        )
        // Stored even when null, which clears earlier OTA info; canUpdate follows the same result.
        viewModel.shareViewModel.pendingDetail.value = info as OTAInfo?
        viewModel.canUpdate.value = info != null
        if (info == null) {
            LogHelper.showToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c")
        }
    }
}
