package app.gallery

import app.album.ui.AlbumFileFragment
import app.album.ui.AlbumHeaderLoader
import app.album.ui.AlbumRecognizeTask
import app.album.ui.ApiRequest
import app.album.ui.FileListRequest
import app.album.ui.FilePageHasNext
import app.album.ui.GalleryActionDispatcher
import com.dalmerix.cloud.bean.AlbumFileModel
import com.drake.brv.PageRefreshLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The gallery's page load (AlbumFileFragment, run by GalleryActionDispatcher 3 as the page's
 * refresh; kind 2 is the only one its callers start). The folder tab (aggregateType 4) lists the
 * gallery folders. Otherwise one page of files is asked for (by tag, favourites, files not yet in
 * an album, or the whole gallery: FileListRequest's kinds), ordered by day as sortType says, their
 * thumbnail URLs filled in, regrouped by month or year for those tabs, and added under date headers.
 */
class GalleryRefreshTask(
    private val host: AlbumFileFragment,
    private val layout: PageRefreshLayout,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val api = ApiRequest()
        if (host.aggregateType == 4) {
            val dirs = withContext(Dispatchers.IO) { api.fetchGalleyDirs(this) { GalleryActionDispatcher(host, 8).invoke(this) } }
            host.galleyDirs = dirs
            // Left for another tab while loading: the folders wait in galleyDirs for the folder tab
            if (host.aggregateType != 4) { layout.finish(); host.reload(); return }
            host.hasMore = false
            layout.addData(dirs, hasMore = { false })
            return
        }
        val request = when {
            host.tagId != -1 -> 0
            host.favoriteOnly -> 1
            host.albumId != -1 -> 2
            else -> 3
        }
        val page = withContext(Dispatchers.IO) {
            api.fetchAlbumFilePage(this) { FileListRequest(host, layout, request).invoke(this) }
        }.sortByDateDesc(host.sortType == 1)
        val paths = page.collectAllPaths()
        if (paths.isNotEmpty()) {
            val thumbs = withContext(Dispatchers.IO) { api.fetchThumbUrls(this) { AlbumRecognizeTask(host, paths).invoke(this) } }
            page.applyPubUrl(thumbs.pathMap)
        }
        host.keepDateGroups(page.list, layout.index == PageRefreshLayout.startIndex)
        host.hasMore = page.hasNext
        // Left for the folder tab while loading (its load waited for this one): the files wait in albumFiles
        if (host.aggregateType == 4) { layout.finish(); host.reload(); return }
        val groups = Ref.ObjectRef<Map<String, List<AlbumFileModel>>>()
        groups.element = if (host.aggregateType == 1) page.list else host.groupByDate(page.list, host.aggregateType)
        val items = ArrayList<Any?>()
        withContext(Dispatchers.IO, AlbumHeaderLoader(groups, layout, host, items, 1))
        layout.addData(items, hasMore = FilePageHasNext(page, kind)::invoke)
    }
}
