package app.filebrowser

import app.player.loadFilePage
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope

/** The photo/video page's load, as its refresh handler starts it (the block form of loadFilePage). */
class MediaPageLoad(
    private val fragment: MediaBrowseFragment,
    private val layout: PageRefreshLayout,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadFilePage(fragment, layout, scope)
}
