/*
 * Runs one of two album requests as a suspend block on the given scope. Both branches start the
 * request with async on the IO dispatcher and wait for it. Kind 0 then shows a success toast and
 * reloads the host. Any other kind shows a toast, posts an album-change event on the default
 * EventBus and goes back. If the await throws, none of these follow-up steps run.
 */
package app.album.ui

import com.drake.net.internal.NetDeferred

import org.greenrobot.eventbus.EventBus

import app.web.AlbumRequestCoroutine
import app.serializer.AlbumChangeEvent as EfsDirRequestConfig
import app.log.LogHelper
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class AddAlbumTask(
    val host: AlbumDetailFragment2,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    /** The argument order of the suspend-lambda callers: (host, completion, kind). */
    constructor(host: AlbumDetailFragment2, completion: Any?, kind: Int) : this(host, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val deferred = scope.async(Dispatchers.IO, block = AlbumRequestCoroutine(AlbumPageActions(host, 2), null, 14))
                NetDeferred(deferred).await()
                LogHelper.showToastRes(R.string.home_album_add_success)
                host.reload()
            }
            else -> {
                val deferred = scope.async(Dispatchers.IO, block = AlbumRequestCoroutine(AlbumPageActions(host, 4), null, 16))
                NetDeferred(deferred).await()
                LogHelper.showToastRes(R.string.file_delete_success)
                EventBus.getDefault().post(EfsDirRequestConfig())
                // activity!! throws if the fragment has detached while the request was in flight.
                host.activity!!.onBackPressed()
            }
        }
    }
}
