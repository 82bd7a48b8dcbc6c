package app.ai

import app.album.ui.ActionDispatcher
import app.album.ui.AlbumAiFragment
import app.web.AlbumRequestCoroutine
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The AI settings page's load, run as its refresh (kind 1, its one caller): the device's AI models
 * with their names in the app's language (ActionDispatcher 4 adds the kid and the language), as
 * the page's rows.
 */
class AiRefreshTask(
    private val layout: PageRefreshLayout,
    private val host: AlbumAiFragment,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { AlbumRequestCoroutine().fetchAiModelList(this, ActionDispatcher(host, 4)) }
        layout.addData(result.list, hasMore = { false })
    }
}
