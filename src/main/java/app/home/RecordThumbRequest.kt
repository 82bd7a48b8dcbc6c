package app.home

import app.fade.RequestBuilder
import app.mime.setJsonBody

/**
 * The download-URL request of the home page's recent records (kind 3: their thumbnails): the
 * signed-in user's token and the device in the query, the files' paths and the device token in the
 * body.
 */
class RecordThumbRequest(
    private val host: HomeFragment,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val paths: List<String>,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val builder = p1 as RequestBuilder
        builder.addParam("accessToken", host.mainViewModel.loginToken)
        builder.urlBuilder.addQueryParameter("deviceId", host.mainViewModel.device?.deviceId)
        builder.setJsonBody("paths" to paths, "kid" to host.mainViewModel.deviceToken)
    }
}
