/*
 * Serves as a single callback for AlbumDetailFragment whose argument type depends on kind. Kind 0
 * receives a PageRefreshLayout and starts a task scoped to it. Kinds 1 and 2 fill a request's JSON
 * body from the fragment's kid and category id. Any other kind receives a Boolean and starts a
 * network-life scope only when it is true.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.log.LogHelper
import app.login.CloudTaskCoroutine
import app.mime.setJsonBody
import app.web.FileTransferCoroutine
import com.drake.brv.PageRefreshLayout
import com.tencent.mmkv.MMKV

class FaceAlbumLoader(
    private val viewModel: AlbumDetailFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val refreshLayout = arg as PageRefreshLayout
                val fragment = viewModel
                LogHelper.scope(refreshLayout, CloudTaskCoroutine(fragment, refreshLayout, null, 3))
            }
            1 -> {
                val requestBuilder = arg as RequestBuilder
                val fragment = viewModel
                // Only kid, the category id and the fragment's sortType vary here; the cursors,
                // file type, aggregation type and sort field are fixed, and pageSize is 100000.
                requestBuilder.setJsonBody(
                    Pair("kid", fragment.getMainViewModel().kid),
                    Pair("categoryId", fragment.model.id),
                    Pair("fileType", 0),
                    Pair("aggrType", 3),
                    Pair("sortType", fragment.sortType),
                    Pair("sortField", 1),
                    Pair("prevCursor", 0),
                    Pair("nextCursor", 1),
                    Pair("pageSize", 100000),
                )
            }
            2 -> {
                val requestBuilder = arg as RequestBuilder
                val fragment = viewModel
                requestBuilder.setJsonBody(
                    Pair("kid", fragment.getMainViewModel().kid),
                    Pair("categoryId", fragment.model.id),
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                )
            }
            else -> {
                val it = arg as Boolean
                // A false argument does nothing.
                if (it) {
                    val fragment = viewModel
                    LogHelper.scopeNetLife(fragment, null, FileTransferCoroutine(fragment, null, 3), 7)
                }
            }
        }
    }
}
