/*
 * Builds the request for one page of a condition list. When invoked with a RequestBuilder, it adds
 * the access token and device id from the host's view model and sets a JSON body whose offset
 * comes from the page layout's current index. Mode 0 adds routing headers and puts the token in
 * the query string. Any other mode passes the token through RequestHelper.addParam instead.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout

internal class ConditionListRequest(
    val host: MediaBrowseFragment,
    val type: Int,
    val pageLayout: PageRefreshLayout,
    val mode: Int
) : (RequestBuilder) -> Unit {
    override fun invoke(r: RequestBuilder) {
        if(mode==0) {
            r.addHeader("x-service", "air-cloud")
            r.addHeader("x-route", "/aircloud/v1/condition/getConditionList")
            val token = host.mainViewModel.accessToken
            r.urlBuilder.addQueryParameter("accessToken", token)
            val deviceId = host.mainViewModel.device?.deviceId
            r.urlBuilder.addQueryParameter("deviceId", deviceId)
            // Pages hold a fixed 1000 items, so page index 2 gives offset 2000 and asks for items
            // 2000 through 2999.
            ViewUtils.setJsonBody(
                r,
                "type" to type,
                "sort_type" to 1,
                "date" to "",
                "duration" to 0,
                "size_filter" to "-1",
                "suffix_list" to emptyList<String>(),
                "offset" to pageLayout.index * 1000,
                "len" to 1000,
                "kid" to host.mainViewModel.kid
            )
        }else{
            RequestHelper.addParam(r,"accessToken", host.mainViewModel.accessToken)
            // Mode 0 reads the device id null-safely, but this branch throws NullPointerException
            // when no device is set.
            val devId = host.mainViewModel.device!!.deviceId
            r.urlBuilder.addQueryParameter("deviceId", devId)
            ViewUtils.setJsonBody(
                r,
                "type" to type,
                "sort_type" to 1,
                "date" to "",
                "duration" to 0,
                "size_filter" to "-1",
                "suffix_list" to emptyList<String>(),
                "offset" to pageLayout.index * 1000,
                "len" to 1000,
                "kid" to host.mainViewModel.kid
            )
        }
    }
}
