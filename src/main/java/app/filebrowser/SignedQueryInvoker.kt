/*
 * Fills an outgoing request with the access token as a parameter, the device id as a query
 * parameter, and a JSON body holding kid, the tag name and a fixed ssig value. Both type branches
 * build the same request.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils

class SignedQueryInvoker(
    val owner: app.files2.BaseFragment,
    val tagName: String,
    val type: Int,
) : Function1<RequestBuilder, Unit> {
    override fun invoke(builder: RequestBuilder) {
        when (type) {
            0 -> {
                with(owner) {
                    RequestHelper.addParam(builder, "accessToken", mainViewModel.accessToken)
                    // deviceModel is force-unwrapped, so this throws when no device model is
                    // loaded.
                    val deviceId = mainViewModel.deviceModel!!.deviceId
                    builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                    val fs = arrayOf(
                        Pair("kid", mainViewModel.kid),
                        Pair("tag_name", tagName),
                        Pair("ssig", "12345"),
                    )
                    ViewUtils.setJsonBody(builder, *fs)
                }
            }

            else -> {
                with(owner) {
                    RequestHelper.addParam(builder, "accessToken", mainViewModel.accessToken)
                    val deviceId = mainViewModel.deviceModel!!.deviceId
                    builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                    val fs = arrayOf(
                        Pair("kid", mainViewModel.kid),
                        Pair("tag_name", tagName),
                        Pair("ssig", "12345"),
                    )
                    ViewUtils.setJsonBody(builder, *fs)
                }
            }
        }
    }
}
