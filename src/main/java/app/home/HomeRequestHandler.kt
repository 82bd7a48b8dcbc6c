/*
 * Serves two setup callbacks for MessageFragment, chosen by kind. Kind 0 gives a PageRefreshLayout
 * MessageJobs kind 16 as its refresh block. Any other kind fills in an outgoing request with the
 * login token, paging values, device id, language and a ResponseConverter.
 */
package app.home

import app.fade.FadeTransition
import app.fade.addParam
import app.home.MessageJobs as FileActionCoroutine
import app.log.LogHelper
import app.net.http.ResponseConverter
import com.drake.brv.PageRefreshLayout
import com.tencent.mmkv.MMKV
import app.log.LogHelper.Companion.setupRefresh

internal class HomeRequestHandler(
    private val fragment: MessageFragment,
    private val kind: Int
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val refreshLayout = value as PageRefreshLayout
                refreshLayout.setupRefresh(
                    block = FileActionCoroutine(

                        fragment,
                        refreshLayout, null, 16
                    )
                )
            }

            else -> {
                val request = value as FadeTransition
                val builder = request
                builder.addHeader("accessToken", fragment.mainViewModel.loginToken)
                // Asks for page 1 with a limit of 100; addParam takes the value before the name.
                builder.addParam(1, "page")
                builder.addParam(100, "limit")
                val device = fragment.appViewModel().device
                // device!! throws if no device is set. areaType falls back to en when MMKV holds
                // no app_language.
                builder.urlBuilder.addQueryParameter("deviceId", device!!.deviceId)
                builder.urlBuilder.addQueryParameter("areaType", MMKV.defaultMMKV().decodeString("app_language", "en"))
                builder.converter = ResponseConverter()
            }
        }
    }
}
