package upgrade

import android.media.MediaScannerConnection
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope

/**
 * Run on the main thread once downloads have landed on the phone (kind 20, the main screen's task
 * poll): the saved files at [paths] are handed to the media scanner, so the phone's gallery and
 * file apps list them.
 */
class ForceUpdateCoroutine(
    private val fragment: Fragment,
    private val paths: List<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.context ?: return
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, null)
    }
}
