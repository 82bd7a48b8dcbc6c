/*
 * Bundles three SearchFilesFragment callbacks into one Function1, chosen by kind: a page load
 * launched through LogHelper.scope, host back navigation, and a JSON request body carrying the
 * view model's kid and the search keyword. Each returns Unit; a p1 of the wrong type fails its
 * cast.
 */
package app.album.ui

import app.log.LogHelper
import app.album.ui.AlbumPageTask as SuspendTask2
import app.mime.ViewUtils
import app.fade.RequestBuilder
import com.drake.brv.PageRefreshLayout

class FileListLambda(val owner: SearchFilesFragment, val kind: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val layout = p1 as PageRefreshLayout
                LogHelper.scope(layout, SuspendTask2(owner, layout, null, 20))
            }
            1 -> owner.hostActivity.onBackPressed()
            else -> ViewUtils.setJsonBody(p1 as RequestBuilder,
                Pair("kid", owner.mainViewModel.kid),
                Pair("keyword", owner.keyword)
            )
        }
        return Unit
    }
}
