/*
 * Each invoke branches on kind. The page loads fetch one page on the IO dispatcher with the
 * screen's own body-writing block, then gather the rows' paths and make one batched downloadUrls
 * call for them. The URLs it returns are written into each row's pubUrl, and the rows are added to
 * the PageRefreshLayout back on the caller's dispatcher. Kind 15 posts the settings through the
 * proxy request and updates the view model and screen only after that request returns.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.mime.P2pTunnel
import app.mime.ViewUtils.setJsonBody
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.AlbumPersonPageResult
import com.dalmerix.cloud.bean.AlbumSearchPageResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ThumbResult
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The album pages' jobs that their callers launch as the shared merged block (app.login's
 * SuspendTask2, imported under that name): 16 the album list (AlbumFragment), 17 the tag list
 * (TagListFragment), 20 the files a search found (SearchFilesFragment), 22 a smart category's
 * entries (SmartAlbumFragment): each asks for its page with the page's own request block, fills in
 * the cover or thumbnail URLs, and adds the rows; 15 saves the gallery settings
 * (AlbumPreferenceFragment: display mode, default upload folder; null keeps the current one).
 */
class AlbumPageTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The page loads' form: (page or screen, screen or page, continuation slot, kind). */
    constructor(first: Any?, second: Any?, continuation: Any?, kind: Int) : this(first, second, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        // A new ApiRequest is made for every invoke and shared by the branch and downloadUrls only
        // through its calls here.
        val api = ApiRequest()
        when (kind) {
            16 -> {
                val owner = first as AlbumFragment
                val layout = second as PageRefreshLayout
                val page = withContext(Dispatchers.IO) { api.fetchAlbumPage(this) { AlbumListAction(owner, 4).invoke(this) } }
                // A null album list is treated as empty, so no URL request is made and addData
                // receives an empty page.
                val albums = page.list.orEmpty()
                val urls = downloadUrls(owner, albums.map { it.coverUrl })
                // Albums whose cover path is missing from the returned map keep whatever pubUrl
                // they already had.
                albums.forEach { album -> urls[album.coverUrl]?.let { album.pubUrl = it } }
                // The hasMore rule reads this page's hasNext, so the refresh layout stops loading
                // when the server reports no next page.
                layout.addData(albums, hasMore = { page.hasNext })
            }
            17 -> {
                val layout = first as PageRefreshLayout
                val owner = second as TagListFragment
                val page = withContext(Dispatchers.IO) { api.fetchAlbumTagPageV2(this) { AlbumPageAction(owner, 3).invoke(this) } }
                val urls = downloadUrls(owner, page.list.map { it.coverUrl })
                page.list.forEach { tag -> urls[tag.coverUrl]?.let { tag.pubUrl = it } }
                layout.addData(page.list, hasMore = { page.hasNext })
            }
            15 -> {
                val owner = second as AlbumPreferenceFragment
                val vm = owner.mainViewModel
                // A null argument keeps the current value. For example, first null and third
                // "/photos" changes only the default path and leaves the display as it was.
                val display = first as Int? ?: vm.albumSetting.display
                val path = third as String? ?: vm.albumSetting.defaultPath
                withContext(Dispatchers.IO) {
                    // The route and service go in the headers, while the token and device id go in
                    // the query. saveType is always 2 here.
                    api.sendProxyRequest(this) {
                        setHeader("x-service", "air-cloud")
                        setHeader("x-route", "/aircloud/v1/photoAlbum/gallery/saveSetting")
                        urlBuilder.addQueryParameter("accessToken", vm.accessToken)
                        urlBuilder.addQueryParameter("deviceId", vm.device?.deviceId)
                        setJsonBody(this, "kid" to vm.kid, "display" to display, "saveType" to 2, "defaultPath" to path)
                    }
                }
                // These writes run only if the request returned without throwing, so a failed save
                // leaves the view model and the screen unchanged.
                vm.albumSetting.display = display
                vm.albumSetting.defaultPath = path
                owner.updateDisplayState(display)
                owner.binding.tvPath.text = vm.getDisplayPath(owner.requireContext(), FileModel(path = path))
            }
            22 -> {
                val layout = first as PageRefreshLayout
                val owner = second as SmartAlbumFragment
                val page = withContext(Dispatchers.IO) {
                    albumRequest<AlbumPersonPageResult>(this, "/aircloud/v1/photoAlbum/category/subList", AlbumRecognizeTask(owner, 20, layout))
                }
                // The category's total count comes from this page's total and is stored on the
                // screen before the rows are added.
                owner.itemCount = page.total
                val urls = downloadUrls(owner, page.list.map { it.postPath })
                page.list.forEach { item -> urls[item.postPath]?.let { item.pubUrl = it } }
                layout.addData(page.list, hasMore = { page.hasNext })
            }
            else -> {
                // Every kind not matched above lands here and is treated as a search-result load.
                val owner = first as SearchFilesFragment
                val layout = second as PageRefreshLayout
                val result = withContext(Dispatchers.IO) {
                    albumRequest<AlbumSearchPageResult>(this, "/aircloud/v1/photoAlbum/search", FileListLambda(owner, 2))
                }
                val urls = downloadUrls(owner, result.files.map { it.path })
                result.files.forEach { file -> urls[file.path]?.let { file.pubUrl = it } }
                // Search results arrive as one set, so hasMore is always false and no further page
                // is requested.
                layout.addData(result.files, hasMore = { false })
            }
        }
    }

    /** The download URLs of [paths] (empty ones skipped), on the address the album covers use. */
    private suspend fun downloadUrls(owner: BaseFragment, paths: List<String>): Map<String, String> {
        // Empty paths are dropped and duplicates merged before asking. For example, ["a", "", "a",
        // "b"] becomes ["a", "b"].
        val list = paths.filter { it.isNotEmpty() }.distinct()
        // With nothing to look up, no request is sent.
        if (list.isEmpty()) return emptyMap()
        val vm = owner.mainViewModel
        val thumbs = withContext(Dispatchers.IO) {
            albumRequest<ThumbResult>(this, "/gateway/api/v1/file/downloadUrls", { b: Any? ->
                val builder = b as RequestBuilder
                builder.addParam("accessToken", vm.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", vm.device?.deviceId)
                setJsonBody(builder, "paths" to list, "kid" to vm.kid)
            })
        }
        val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
        // The result stays keyed by the original path, which is how each branch matches rows by
        // coverUrl, postPath or path.
        return thumbs.pathMap.mapValues { base + it.value }
    }
}
