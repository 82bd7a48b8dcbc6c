/*
 * Turns one callback class into four actions chosen by mode, all acting on the owning
 * FileProtocolFragment. Mode 0 goes back through the host activity, and mode 1 opens a
 * LocalAccountFragment with an empty argument bundle. Mode 2 sets up refresh on the
 * PageRefreshLayout passed as the value, using a DialogAction with mode 29. Any other mode fills
 * the RequestBuilder passed as the value for the user file protocol request.
 */
package app.device3

import android.os.Bundle
import app.account.LocalAccountFragment
import app.files2.DialogAction
import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import kotlin.Pair
import app.log.LogHelper.Companion.setupRefresh

class ActionClickHandler(
    val owner: FileProtocolFragment,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                this.owner.hostActivity.onBackPressed()
            }
            1 -> {
                var localBundle =  Bundle()
                var localLocalAccountFragment =  LocalAccountFragment()
                localLocalAccountFragment.arguments = localBundle
                this.owner.startFragment(localLocalAccountFragment)
            }
            2 -> {
                var refreshLayout = value as PageRefreshLayout
                refreshLayout.setupRefresh(
                    block = DialogAction(this.owner, null, 29)
                )
            }
            else -> {
                var builder = value as RequestBuilder
                builder.setHeader("x-service", "air-cloud")
                builder.setHeader("x-route", "/aircloud/v1/local/service/getUserFileProtocol")
                var params = arrayOf(Pair("kid", this.owner.getMainViewModel().kid))
                builder.urlBuilder.addQueryParameter("accessToken", this.owner.mainViewModel.loginToken)
                // currentDevice is force-unwrapped, so this branch needs a selected device. The
                // kid goes into the JSON body, while accessToken and deviceId go on the URL query.
                var str = this.owner.getMainViewModel().currentDevice!!
                builder.urlBuilder.addQueryParameter("deviceId", str.deviceId)
                ViewUtils.setJsonBody(builder, *params)
            }
        }
    }
}
