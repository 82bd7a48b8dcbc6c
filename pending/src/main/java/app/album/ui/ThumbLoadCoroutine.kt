/*
 * Fetches a thumbnail result for one album post on the IO dispatcher and writes the resulting URL
 * back into the fragment. The request runs as an AlbumSuspendBlock built from ThumbRequestParams.
 * The awaited ThumbResult's pathMap is looked up by the model's postPath, and the fragment's
 * model, image and action button are updated from it. Everything after the await runs in the
 * calling coroutine's context, not on IO, so the caller's scope decides which thread touches the
 * views.
 */
package app.album.ui

import com.drake.net.internal.NetDeferred

import app.common.mergeContext
import app.mime.P2pTunnel
import app.global.AppGlobals
import app.mime.loadAvatar
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.ThumbResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

@Suppress("UNCHECKED_CAST")
suspend fun thumbLoadCoroutine(type: Int, scope: CoroutineScope, thiz: AlbumDetailFragment,model: AlbumRecognizeModel) {
        // Each type runs its own variant of the shared suspend block
        val taskKind = if (type ==0) 28 else 29
        val requestParams = ThumbRequestParams(thiz, model, type)
        val deferred = scope.async(
            mergeContext(Dispatchers.IO, Dispatchers.IO),
            block = AlbumSuspendBlock(requestParams, null, taskKind) as suspend CoroutineScope.() -> Any?
        )
        // The awaited value must be a ThumbResult, or this cast throws.
        val result = NetDeferred(deferred).await() as ThumbResult
        // Stays empty when pathMap has no entry for postPath, so pubUrl is then set to an empty
        // string.
        var path: String = ""
        if (result.pathMap.containsKey(model.postPath)) {
            // While the P2P tunnel runs, the loopback address replaces the configured base URL.
            val host = if (P2pTunnel.instance.running) {
                "http://127.0.0.1:8082"
            } else {
                AppGlobals.baseUrl
            }

            // 服务器返回的相对路径
            val relativePath = result.pathMap[model.postPath] as String
            // 将相对路径转换为完整URL
            val urlBuilder = StringBuilder()
            urlBuilder.append(host)
            urlBuilder.append(relativePath)
            path = urlBuilder.toString()
        }
        // Both fields are set before notifyChange so observers see pubUrl and postPath together.
        thiz.model.pubUrl= path
        thiz.model.postPath = model.postPath
        thiz.model.notifyChange()
        loadAvatar(thiz.binding.emailInput, thiz.model.pubUrl)
        // The button is enabled and expanded even when no path was found.
        thiz.binding.actionButton.isEnabled = true
        thiz.binding.actionButton.setExpanded(true,false)
    }
