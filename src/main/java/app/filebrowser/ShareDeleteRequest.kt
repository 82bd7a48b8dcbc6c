package app.filebrowser

import app.device3.CloudRequestLambda
import app.files2.deviceCall
import kotlinx.coroutines.CoroutineScope

/**
 * One share's cancel request, as My shares' batch cancel starts it per checked share: the request
 * kind 9 of the share executor (share/api/v2/deleteShare, filled by CloudRequestLambda 19).
 */
class ShareDeleteRequest(
    private val block: CloudRequestLambda,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        deviceCall<Unit>("/share/api/v2/deleteShare") { block.invoke(it) }
}
