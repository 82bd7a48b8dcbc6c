package app.backup

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred
import com.dalmerix.cloud.bean.AlbumTagPageResult
import com.dalmerix.cloud.bean.ThumbResult
import com.tencent.mmkv.MMKV

import app.album.ui.AlbumRequestTask
import app.album.ui.CategoryTabFragment
import app.album.ui.CloudRequestBuilder
import app.album.ui.ThumbRequestBuilder

import app.global.AppGlobals
import app.mime.P2pTunnel

import kotlinx.coroutines.CoroutineScope
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async

// Another version's tag list load (its CategoryTabFragment had a recyclerView/pageLayout binding and an
// accountId view model; AlbumRequestTask 23/24 and ThumbRequestBuilder are in no file). Nothing calls it:
// this tree's category tab loads through app.album.ui.CategoryTabLoad. Moved out of BackupSyncCoroutine.kt unchanged.

/**
 * Loads the album tags in the saved sort order and fills in their cover thumbnail URLs.
 */
suspend fun CategoryTabFragment.loadAlbumTags(scope: CoroutineScope) {
    // Sort settings are stored per account, in an MMKV instance keyed by accountId.
    val sortField = MMKV.mmkvWithID(viewModel.accountId()).decodeInt("tag_sort_field", 1)
    val sortType = MMKV.mmkvWithID(viewModel.accountId()).decodeInt("tag_sort_type", 1)
    val tagRequest = CloudRequestBuilder(this, sortType, sortField, 2)
    val page = NetDeferred(
        scope.async(Dispatchers.IO + Dispatchers.IO, block = AlbumRequestTask(tagRequest, null, 23))
    ).await() as AlbumTagPageResult
    val coverUrls = page.list.map { it.coverUrl }
    // An empty tag list skips the thumbnail request, but the empty list is still bound and the
    // refresh is still finished.
    if (coverUrls.isNotEmpty()) {
        val thumbRequest = ThumbRequestBuilder(this, 6, coverUrls)
        val thumbs = NetDeferred(
            scope.async(Dispatchers.IO + Dispatchers.IO, block = AlbumRequestTask(thumbRequest, null, 24))
        ).await() as ThumbResult
        for (model in page.list) {
            // A tag whose cover is missing from pathMap gets an empty pubUrl instead of keeping
            // its previous value.
            model.pubUrl = if (thumbs.pathMap.containsKey(model.coverUrl)) {
                // Thumbnails are served through the local proxy when it is enabled
                val baseUrl = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else AppGlobals.getBaseUrl()
                baseUrl + thumbs.pathMap[model.coverUrl]
            } else {
                ""
            }
        }
    }
    (binding.recyclerView as RecyclerView).models = page.list
    (binding.pageLayout as PageRefreshLayout).showContent()
}
