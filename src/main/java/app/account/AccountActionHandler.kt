/*
 * Serves as one callback for the avatar list fragment, picked by kind: 0 attaches a refresh job to
 * the given PageRefreshLayout, 1 goes back, 2 launches a job over the list's checked models, and
 * any other kind fills a RequestBuilder with routing headers and a JSON body holding the kid.
 */
package app.account

import app.action.AsyncActionJob
import app.account.LocalAccountFragment2 as AvatarListFragment
import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.drake.brv.utils.bindingAdapter
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import app.log.LogHelper.Companion.setupRefresh
import com.drake.brv.PageRefreshLayout

class AccountActionHandler(val host: AvatarListFragment, val kind: Int) : Function1<Any, Unit> {
    override fun invoke(p0: Any) {
        when (kind) {
            0 -> {
                // Kind 0 and the default branch cast p0, so an argument of the wrong type throws
                // ClassCastException.
                val layout = p0 as PageRefreshLayout
                layout.setupRefresh(AsyncActionJob(layout, host, null, 7))
            }
            1 -> host.hostActivity.onBackPressed()
            2 -> {
                val data = host.binding.recyclerView.bindingAdapter.checkedModels()
                host.launchScope(block = AsyncActionJob(host, data, null, 8))
            }
            else -> (p0 as RequestBuilder).apply { addHeader("x-service","device-control")
addHeader("x-route","/fixer/v1/cloudOS/getAvatarList")
setJsonBody("kid" to host.appViewModel().kid )}
        }
    }
}
