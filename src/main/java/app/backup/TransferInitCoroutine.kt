package app.backup

import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.log.LogHelper
import app.net.http.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.glideLoad
import ui.Helpers

// Initialises the server-side transfer task for the given peer address and port,
// marks the transfer as started and, if [notify] is set, launches the start request.
internal class TransferInitCoroutine(
    private val mainFragment: MainFragment,
    private val notify: Boolean,
    private val force: Boolean,
    private val address: String,
    private val port: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val baseUrl = ServerConfig.transferBaseUrl()
        // Builder kind 1 is used, so a device must be set before this runs.
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = SuspendRequest(
                    baseUrl + "/middleware/transfer/v1/task?opt=init",
                    TransferRequestBuilder(mainFragment, address, port, 1),
                    null,
                    0
                )
            )
        ).await()
        // Set only after the init request has completed.
        mainFragment.transferStarted = true
        if (notify) {
            // force becomes the visible flag of the start request; the target is unused for kind
            // 0.
            LogHelper.launch(mainFragment, null, TransferFlowCoroutine(0, force, null), 7)
        }
    }
}
