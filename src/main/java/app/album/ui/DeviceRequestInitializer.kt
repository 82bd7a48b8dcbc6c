/*
 * Fills a RequestBuilder for a device call: token parameter, deviceId query parameter and a JSON
 * body of paths and kid.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.fade.addParam
import app.mime.setJsonBody

class DeviceRequestInitializer(
    private val fragment: CategoryTabFragment,
    private val paths: List<*>?,
    private val type: Int
) :
    Function1<RequestBuilder, Unit> {
    // Every variant builds the same request.
    override fun invoke(request: RequestBuilder) {
        val mainViewModel = fragment.mainViewModel
        request.addParam("accessToken", mainViewModel.loginToken)
        // The !! throws NullPointerException when no device is set, after accessToken has already
        // been added.
        val deviceId = mainViewModel.device!!.deviceId
        request.urlBuilder.addQueryParameter("deviceId", deviceId)
        request.setJsonBody(
            Pair("paths", paths),
            Pair("kid", mainViewModel.deviceToken)
        )
    }
}
