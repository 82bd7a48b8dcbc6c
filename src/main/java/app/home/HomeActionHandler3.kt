/*
 * Picks one of three callbacks by kind: 0 triggers the host activity's back press, 1 installs
 * refresh handling on a PageRefreshLayout, and any other value fills a request body.
 */
package app.home

import app.home.KnowledgeJobs as CloudApiRequestBlock
import app.log.LogHelper as PageRefreshScopes
import app.fade.RequestBuilder
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout

class HomeActionHandler3(private val host: MetaHumanFragment, private val kind: Int) :
    (Any) -> Unit {

    /**
     * p1 is cast to whatever type the chosen branch expects, so a mismatched argument throws
     * ClassCastException; kind 0 ignores p1.
     */
    override operator fun invoke(p1: Any) {
        when (kind) {
            0 -> host.hostActivity.onBackPressed()
            1 -> {
                val layout = p1 as PageRefreshLayout
                PageRefreshScopes.setupRefresh(layout, CloudApiRequestBlock(layout, host, null, 17))
            }
            else -> ViewUtils.setJsonBody(
                p1 as RequestBuilder,
                Pair(
                    "kid",
                    host.mainViewModel.deviceToken
                ),
                Pair("page", 1),
                Pair("size", 1000)
            )
        }
    }
}
