/*
 * One callable type serving an ExternalFragment in four roles chosen by state. STATE_FINISH
 * handles a back click. STATE_FILE_QUERY sets up refresh on a PageRefreshLayout.
 * STATE_FILE_QUERY_POST fills the file-spaces request. Any other state fills a request with
 * accessToken, deviceId and kid. The argument's type must match the role, or the cast throws.
 */
package app.home

import android.view.View
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.home.HomeFileJobs as FileActionCoroutine
import app.mime.setJsonBody
import app.log.LogHelper.Companion.setupRefresh
import com.drake.brv.PageRefreshLayout
import com.tencent.mmkv.MMKV

class FileSpaceActionListener(private val fragment: ExternalFragment, private val state: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (state) {
            STATE_FINISH -> {
                val v = p1 as View
                fragment.hostActivity.onBackPressed()
            }
            STATE_FILE_QUERY ->{
                val layout = p1 as PageRefreshLayout
                // The refresh work is handed to HomeFileJobs, built with this fragment and the
                // same layout.
                layout.setupRefresh(FileActionCoroutine(fragment, layout, null, 11))
            }

            STATE_FILE_QUERY_POST -> {
                val builder = p1 as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                // These two headers route the request to the file-spaces endpoint.
                builder.addHeader("x-route", "/aircloud/v1/basic/file/spaces")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
                // Uses a safe call, so a missing device yields null here. The default branch below
                // uses !! and throws instead.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                builder.setParams("kid" to fragment.mainViewModel.deviceToken,
                    "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en"))
            }

            else -> {
                val builder = p1 as RequestBuilder
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                // device!! throws if no device is set.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody("kid" to fragment.mainViewModel.deviceToken)
            }
        }
    }

    companion object {
        const val STATE_FINISH = 0
        const val STATE_FILE_QUERY = 1
        const val STATE_FILE_QUERY_POST = 2
    }
}
