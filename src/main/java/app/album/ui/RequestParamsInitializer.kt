/*
 * Fills an outgoing request for AlbumDetailFragment about one AlbumRecognizeModel. It adds the
 * login token as accessToken and the current device id as a deviceId query parameter. It also sets
 * a JSON body with the model's postPath as the only entry of paths and the device token as kid.
 * Both branches build the same request and differ only in how a missing device is handled.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.fade.addParam
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.AlbumRecognizeModel

class RequestParamsInitializer(val type: Int, val owner: AlbumDetailFragment, val model: AlbumRecognizeModel): Function1<RequestBuilder,Unit>{
    override fun invoke(parameter1: RequestBuilder) {
        when (type) {
            0 -> {
                with(owner) {
                    parameter1.addParam("accessToken", this.mainViewModel.loginToken)
                    // Type 0 requires a device: the !! throws NullPointerException when
                    // sharedViewModel().device is null.
                    parameter1.url.addQueryParameter("deviceId", this.sharedViewModel().device!!.deviceId)

                    ViewUtils.setJsonBody(parameter1, Pair("paths", listOf(this@RequestParamsInitializer.model.postPath)), Pair("kid", this.mainViewModel.deviceToken))

                }
            }
            else -> {
                with(owner) {
                    parameter1.addParam("accessToken", this.mainViewModel.loginToken)
                    // Other types use ?., so a missing device passes a null deviceId to
                    // addQueryParameter instead of throwing.
                    parameter1.url.addQueryParameter("deviceId", this.sharedViewModel().device?.deviceId)

                    ViewUtils.setJsonBody(parameter1, Pair("paths", listOf(this@RequestParamsInitializer.model.postPath)), Pair("kid", this.mainViewModel.deviceToken))

                }
            }
        }
    }
}
