/*
 * Fills a RequestBuilder for an album cover request. It adds the login token as a parameter, the
 * device id as a query parameter, and a JSON body holding the cover URL in a one-element "paths"
 * list plus the device token as "kid". Both kind branches perform the same steps, so every kind
 * builds the same request.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.dalmerix.cloud.bean.AlbumModel
import app.util2.singletonListOf
import app.util2.CommonUtils

class AlbumCoverRequestBuilder(
    private val host: AlbumDetailFragment2,
    private val album: AlbumModel,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // The argument must be a RequestBuilder, or the cast throws ClassCastException.
        val ext = p1 as RequestBuilder
        when (kind) {
            0 -> {
                val vm = host.getMainViewModel()
                ext.addParam("accessToken", vm.loginToken)
                // When no device is set, this branch passes a null deviceId, as the other branch
                // does.
                ext.urlBuilder.addQueryParameter("deviceId", vm.device?.deviceId)
                // Wraps the single cover URL so "paths" is always a one-element list.
                val list = singletonListOf(album.coverUrl)
                val path = Pair("paths", list)
                val kid = Pair("kid", vm.deviceToken)
                ext.setJsonBody(path, kid)
            }
            else -> {
                val vm = host.getMainViewModel()
                ext.addParam("accessToken", vm.loginToken)
                ext.urlBuilder.addQueryParameter("deviceId", vm.device?.deviceId)
                val list = singletonListOf(album.coverUrl)
                val path = Pair("paths", list)
                val kid = Pair("kid", vm.deviceToken)
                ext.setJsonBody(path, kid)
            }
        }
    }
}
