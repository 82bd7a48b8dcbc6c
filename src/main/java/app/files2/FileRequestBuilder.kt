/*
 * Fills a RequestBuilder for a single FileModel. Both branches add accessToken and the device id
 * and send the device token as kid.
 */
package app.files2

import app.fade.RequestBuilder
import app.fade.addParam
import app.mime.setJsonBody
import com.dalmerix.cloud.bean.FileModel

class FileRequestBuilder(private val fragment: FileActionsFragment, private val file: FileModel, private val mode: Int) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        when(mode){
            0 -> {
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                // device must be non-null in both branches, or !! throws before the body is set.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                // Mode 0 wraps the path in a one-element paths list; every other mode sends it as
                // a plain path with advanced set to 0.
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken, "paths" to listOf(file.path)
                )

            }
            else -> {
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                    "path" to file.path,
                    "advanced" to 0
                )
            }
        }
    }
}
