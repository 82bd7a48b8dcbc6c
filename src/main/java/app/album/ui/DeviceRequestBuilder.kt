/*
 * Fills a request with the access token as a parameter and a JSON body of deviceId, paths and kid.
 * All of these are read from mainViewModel at the moment the builder is invoked.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.fade.addParam
import app.mime.setJsonBody

internal class DeviceRequestBuilder(
    private val owner: AlbumSearchFragment,
    private val paths: ArrayList<String>,
    private val kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(it: RequestBuilder) {
        when (kind) {
            else -> {
                it.addParam("accessToken", owner.mainViewModel.accessToken)
                // device!! throws NullPointerException when no device is set.
                it.setJsonBody(
                    "deviceId" to owner.mainViewModel.device!!.deviceId, "paths" to paths,
                    "kid" to owner.mainViewModel.kid,
                )
            }
        }
    }
}
