package app.backup

import app.net.http.ServerConfig
import app.web.syncErrorDetails
import kotlinx.coroutines.CoroutineScope

/**
 * Jobs the main screen launches from its callbacks. 9: the device's firmware update the user
 * confirmed. Any other kind (2 a failed device check, 3 a server error with no known text): the
 * error texts are fetched again from the cloud, so the next error is shown in words.
 */
class ErrorTextCallback(
    private val host: MainFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            9 -> DeviceSyncTask(host).updateFirmware(scope)
            else -> scope.syncErrorDetails(ServerConfig.baseUrl)
        }
    }
}
