/*
 * Serves BindListFragment as one callback that `kind` turns into a click handler, a refresh setup,
 * a reset-prompt result or a request configurator. Each kind casts `p1` to the type its caller
 * supplies. Kinds 4 and 5 both put the profile phone into the JSON body and are used by
 * DeviceInitCheck's remote and local checkInit requests.
 */
package app.device3

import app.log.LogHelper.Companion.setupRefresh
import android.os.Bundle
import android.view.View
import app.account.AccountFragment
import app.fade.RequestBuilder
import app.log.LogHelper
import app.evrenex.EvreNexResetFragment
import app.mime.ViewUtils
import app.coroutines.ScreenJobs as n0_2
import com.drake.brv.PageRefreshLayout

class PageAction(private val owner: BindListFragment, private val kind: Int) :
    Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val it = p1 as View
                owner.openFragment(Bundle().apply { putBoolean("fromLogin", true) }
                    .let { AccountFragment().apply { arguments = it } })
            }
            1 -> {
                val it = p1 as View
                owner.openFragment(Bundle().apply { putInt("opr", 0) }
                    .let { WifiAccessFragment().apply { arguments = it } })
            }
            2 -> {
                val it = p1 as PageRefreshLayout
                it.setupRefresh(n0_2(owner, it, null, 17))
            }
            3 -> {
                // Only a true result opens the reset screen. False does nothing.
                if (p1 as Boolean) {
                    owner.openFragment(Bundle().let { EvreNexResetFragment().apply { arguments = it } })
                }

            }
            4 -> {
                val it = p1 as RequestBuilder
                ViewUtils.setJsonBody(it, Pair("phone", owner.mainViewModel.profile?.phone))
            }
            5 -> {
                val it = p1 as RequestBuilder
                ViewUtils.setJsonBody(it, Pair("phone", owner.mainViewModel.profile?.phone))
            }
            else -> {
                // Any kind above 5 lands here and sends the access token under "ak" with the live
                // status header.
                val it = p1 as RequestBuilder
                it.addHeader("X-Status-Source", "live")
                ViewUtils.setJsonBody(it, Pair("ak", owner.mainViewModel.accessToken))
            }
        }
    }
}
