package app.web

import android.net.Uri
import com.dalmerix.cloud.ui.activity.OpenInCbActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The share-in loader's path step (openInFileLoader, on Dispatchers.IO): the file path of [uri], or a
 * readable copy of its content, or null when it maps to no file. [action] is the loader's (0 send, 1 view).
 */
class RealPathLoader(
    private val activity: OpenInCbActivity,
    private val uri: Uri,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val action: Int,
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? =
        OpenInCbActivity.resolveFilePath(activity, activity, uri)
}
