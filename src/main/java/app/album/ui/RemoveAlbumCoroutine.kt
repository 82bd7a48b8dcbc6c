/*
 * Removes or hides albums by sending a DirRequestAction's request in an async block on
 * Dispatchers.IO and waiting for its answer. Only after that answer arrives does the UI step run:
 * removal shows a success toast and posts a SearchRefreshEvent, while hiding disables the scan
 * menu item, dismisses the fragment's dialog and reloads the albums. RemoveAlbumCoroutine chooses
 * between the two by kind. If the await throws, none of the following steps run.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.album.ui

import com.drake.net.internal.NetDeferred

import app.log.LogHelper
import app.serializer.SearchRefreshEvent
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus

suspend fun CoroutineScope.removeAlbum(fragment: AlbumFolderFragment, ids: ArrayList<Any?>) {
    // The 0 here and the 1 in hideAlbum select which request DirRequestAction builds for the same
    // ids.
    val action = DirRequestAction(fragment, ids, 0)
    NetDeferred(
        async(
            Dispatchers.IO + Dispatchers.IO,
            block = RequestCoroutine(action, null, 3)
        )
    ).awaitResponse()
    // Runs on the caller's context, not IO, since only the async block is placed on
    // Dispatchers.IO.
    LogHelper.toast(R.string.home_album_opr_remove_success)
    EventBus.getDefault().post(SearchRefreshEvent())
}

suspend fun CoroutineScope.hideAlbum(fragment: AlbumFolderFragment, ids: ArrayList<Any?>) {
    val action = DirRequestAction(fragment, ids, 1)
    NetDeferred(
        async(
            Dispatchers.IO + Dispatchers.IO,
            block = RequestCoroutine(action, null, 4)
        )
    ).awaitResponse()
    // These view changes also run in the caller's context after the await, which keeps them off
    // the IO threads.
    fragment.scanDisabled = true
    fragment.binding.bottomMenu.scanIcon.setImageResource(R.drawable.ic_menu_scan_disable)
    fragment.binding.bottomMenu.scanItem.setEnabled(false)
    fragment.dialog?.dismiss()
    fragment.reloadAlbums()
}

/**
 * The same jobs as the block the callers launch: RemoveAlbumCoroutine(fragment, ids, null, kind),
 * kind 0 removes the albums with [ids], any other kind hides them.
 */
class RemoveAlbumCoroutine(
    private val fragment: AlbumFolderFragment,
    private val ids: ArrayList<*>,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast is unchecked, so the ids list is passed through as is, without any element
        // check.
        @Suppress("UNCHECKED_CAST")
        if (kind == 0) scope.removeAlbum(fragment, ids as ArrayList<Any?>) else scope.hideAlbum(fragment, ids as ArrayList<Any?>)
    }
}

/** The album folder list's gallery requests (DirRequestAction's bodies) sent through the device proxy. */
private class RequestCoroutine(private val block: DirRequestAction, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ApiRequest().sendProxyCall(scope) { block.invoke(this) }
}

/** Waits for the request's answer. */
private suspend fun <T> NetDeferred<T>.awaitResponse(): T = await()
