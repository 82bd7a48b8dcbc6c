/*
 * Switches the album search screen between smart and normal mode after a background request
 * finishes. The request block runs on the IO dispatcher inside async, and its Deferred is awaited
 * through NetDeferred. As a result, the fragment's smartMode flag, its style and the optional
 * search change only after the request completes. AlbumLoadCoroutine2 wraps the same call as a
 * suspend lambda so callers can hand it to a scope.
 */
package app.album.ui

import kotlinx.coroutines.Dispatchers
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import app.account.SettingsActionHandler
import app.album.ui.SearchRequestCoroutine as RequestSuspendBlock

/**
 * 等待请求完成后更新智能模式的显示
 */
suspend fun CoroutineScope.loadAlbumCoroutine2(path: AlbumSearchFragment, smartMode: Boolean, autoSearch: Boolean) {
    val request = async(Dispatchers.IO, block = RequestSuspendBlock(SettingsActionHandler(3, path, smartMode), null, 21))
    NetDeferred(request).await()
    // If the await throws, these steps are skipped and the fragment keeps its previous mode and
    // style.
    path.smartMode = smartMode
    AlbumSearchFragment.applyModeStyle(path, smartMode)
    if (autoSearch) {
        path.showSearchResult()
    }
}

/** The suspend block form of [loadAlbumCoroutine2] that the callers pass to a scope. */
internal class AlbumLoadCoroutine2(
    private val fragment: AlbumSearchFragment,
    private val smartMode: Boolean,
    private val autoSearch: Boolean,
    completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.loadAlbumCoroutine2(fragment, smartMode, autoSearch)
}
