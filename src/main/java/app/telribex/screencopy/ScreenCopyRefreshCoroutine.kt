/*
 * Runs a connection step on the IO dispatcher once settings has an RTP port and returns its
 * result. It returns null while rtpPort is still -1.
 */
package app.telribex.screencopy

import app.telribex.ConnectStepCoroutine
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScreenCopyRefreshCoroutine(
    private val activity: ScreenCopyActivity
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val viewModel = activity.settings
        return if (viewModel.rtpPort != -1) {
            // The caller suspends until the IO step finishes, then resumes on its own dispatcher.
            withContext(Dispatchers.IO, ConnectStepCoroutine(viewModel, null, 2))
        } else {
            null
        }
    }
}
