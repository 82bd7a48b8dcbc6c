/*
 * Runs one of four album requests chosen by caseIndex in the caller's scope, then reports back to
 * the host fragment. Each branch wraps an AlbumRenameRequest for the host and name in an
 * AlbumRequestCoroutine and starts it with async on Dispatchers.IO. It awaits the result through
 * NetDeferred, and only after the await returns does it show a toast or call the host's finish
 * callback.
 */
package app.album.ui

import app.log.LogHelper
import app.web.AlbumRequestCoroutine
import com.drake.net.internal.NetDeferred
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class ResetSuspendAction(
    private val host: AlbumAiFragment,
    private val name: String,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {

    /** The argument order of the suspend-lambda callers: (host, name, completion, caseIndex). */
    constructor(host: AlbumAiFragment, name: String, completion: Any?, caseIndex: Int) : this(host, name, caseIndex)

    override suspend fun invoke(scope: CoroutineScope) {
        // Cases 0 and 2 show a toast before their host callback. Case 1 and every other index only
        // call onRequestFinished. Any index other than 0, 1 or 2 runs the request with code 3.
        when (caseIndex) {
            0 -> {
                val key = name
                val owner = host
                val block = AlbumRequestCoroutine(AlbumRenameRequest(owner, key, 0), 2)
                // Adding a fresh SupervisorJob makes it the parent of this async instead of the
                // scope's job, so a failure here does not cancel the scope's other children; if
                // the request fails, the await throws and the toast and callback below are
                // skipped.
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob(), block = block)).await()
                LogHelper.showToastRes(R.string.operation_canceled)
                owner.onCancelFinished()
            }
            1 -> {
                val key = name
                val owner = host
                val block = AlbumRequestCoroutine(AlbumRenameRequest(owner, key, 1), 5)
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob(), block = block)).await()
                owner.onRequestFinished()
            }
            2 -> {
                val key = name
                val owner = host
                val block = AlbumRequestCoroutine(AlbumRenameRequest(owner, key, 2), 7)
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob(), block = block)).await()
                LogHelper.showToastRes(R.string.me_system_service_reset_success)
                owner.onResetFinished()
            }
            else -> {
                val key = name
                val owner = host
                val block = AlbumRequestCoroutine(AlbumRenameRequest(owner, key, 3), 11)
                NetDeferred(scope.async(Dispatchers.IO + SupervisorJob(), block = block)).await()
                owner.onRequestFinished()
            }
        }
    }
}
