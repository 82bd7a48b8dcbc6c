package app.album.ui

import android.view.View
import app.mime.P2pTunnel
import app.mime.ViewUtils.setJsonBody
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.ui.album.FavoriteCollageView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import com.drake.net.scope.AndroidScope
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The category tab's load (CategoryTabFragment's refresh; kind 1, its one caller): the recognised
 * faces (CloudRequestBuilder 0, sorted as the face page was last sorted), the smart categories
 * (1), the tags (2, as the tag page was last sorted) and the newest favourites for the collage,
 * with their pictures' download URLs; each section shows what came back.
 */
class CategoryTabLoad(private val owner: CategoryTabFragment, continuation: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val api = ApiRequest()
        val kv = MMKV.mmkvWithID(owner.mainViewModel.getCacheKey())
        val kid = owner.mainViewModel.kid
        val persons = withContext(Dispatchers.IO) {
            api.fetchPersonList(this) {
                CloudRequestBuilder(owner, kv.decodeInt("face_sort_type", 1), kv.decodeInt("face_sort_field", 1), 0).invoke(this)
            }
        }
        val smart = withContext(Dispatchers.IO) { api.fetchCategoryAll(this) { CloudRequestBuilder(owner, 1, 1, 1).invoke(this) } }
        val tags = withContext(Dispatchers.IO) {
            api.fetchTagList(this) {
                CloudRequestBuilder(owner, kv.decodeInt("tag_sort_type", 1), kv.decodeInt("tag_sort_field", 1), 2).invoke(this)
            }
        }
        val favorites = withContext(Dispatchers.IO) {
            api.fetchFavoriteList(this) {
                setJsonBody(this, "kid" to kid, "fileType" to 0, "sortType" to 1, "sortField" to 1,
                    "prevCursor" to 0, "nextCursor" to 1, "pageSize" to FAVORITES_SHOWN)
            }
        }
        val files: List<AlbumFileModel> = favorites.list.values.flatten()
        val paths = persons.list.flatMap { listOf(it.postPath, it.coverUrl) } + smart.groups.flatMap { g -> g.list.map { it.postPath } } +
            tags.list.map { it.coverUrl } + files.map { it.path }
        val urls = downloadUrls(paths.filter { it.isNotEmpty() }.distinct())
        // A person's photo and cover (its page shows pubCoverUrl), as the People page fills them
        persons.list.forEach { p -> urls[p.postPath]?.let { p.pubUrl = it }; urls[p.coverUrl]?.let { p.pubCoverUrl = it } }
        smart.groups.forEach { g -> g.list.forEach { p -> urls[p.postPath]?.let { p.pubUrl = it } } }
        tags.list.forEach { t -> urls[t.coverUrl]?.let { t.pubUrl = it } }
        files.forEach { f -> urls[f.path]?.let { f.pubUrl = it } }

        val b = owner.binding
        b.tvFaceCount.text = persons.total.toString()
        b.llFaceEmpty.visibility = if (persons.list.isEmpty()) View.VISIBLE else View.GONE
        b.rvFace.visibility = if (persons.list.isEmpty()) View.GONE else View.VISIBLE
        b.rvFace.models = persons.list
        b.rvSmart.models = smart.groups
        b.llTag.visibility = if (tags.list.isEmpty()) View.GONE else View.VISIBLE
        b.tvTagCount.text = tags.list.size.toString()
        b.rvTag.models = tags.list
        owner.totalCount = files.size
        owner.selectedFiles = files
        b.llFavorite.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        (b.favoriteCollage as FavoriteCollageView).items = files.take(COLLAGE_SIZE)
        (b.page as PageRefreshLayout).showContent()
    }

    private suspend fun downloadUrls(paths: List<String>): Map<String, String> {
        if (paths.isEmpty()) return emptyMap()
        val thumbs = withContext(Dispatchers.IO) {
            ApiRequest().fetchThumbUrls(this) { DeviceRequestInitializer(owner, paths, 0).invoke(this) }
        }
        val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
        return thumbs.pathMap.mapValues { base + it.value }
    }

    private companion object {
        /** The collage shows five; the fifth opens the favourites page when there are more. */
        const val COLLAGE_SIZE = 5
        const val FAVORITES_SHOWN = 6
    }
}

/** Ends the category tab's refresh (kind 0), whether the load succeeded or not. */
class RefreshFinishHandler(private val owner: CategoryTabFragment, private val kind: Int) : (AndroidScope, Throwable?) -> Any? {
    override fun invoke(scope: AndroidScope, error: Throwable?): Any? = (owner.binding.page as PageRefreshLayout).finish(error == null)
}
