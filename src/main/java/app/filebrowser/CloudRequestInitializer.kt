/*
 * Fills a RequestBuilder for a cloud call, chosen by kind, and reads accessToken, device and kid
 * from the owner's main view model each time it runs. Kind 0 adds the x-service and x-route
 * headers, the accessToken and deviceId query parameters, and a JSON body of kid and path. Every
 * other kind adds the same two parameters and a body of paths and kid, with no headers.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.addParam as addQueryParam
import app.mime.setJsonBody

// Fills in the cloud request for the folder screen, picked by kind
class CloudRequestInitializer(
    val owner: FolderSelectFragment3,
    val paths: ArrayList<String>,
    val kind: Int
) : Function1<RequestBuilder, Unit> {
    override fun invoke(it: RequestBuilder) {
        when (kind) {
            0 -> {
                it.addHeader("x-service", "air-cloud")
                it.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/addDir")
                it.httpUrl.addQueryParameter("accessToken", owner.getMainViewModel().accessToken)
                it.httpUrl.addQueryParameter("deviceId", owner.getMainViewModel().device?.deviceId)
                it.setJsonBody(
                    Pair(
                        "kid",
                        owner.getMainViewModel().kid
                    ), Pair("path", paths)
                )
            }

            else -> {
                it.addQueryParam("accessToken", owner.getMainViewModel().accessToken)
                // Unlike kind 0, a null device throws NullPointerException here, before the body
                // is set.
                val deviceId = owner.getMainViewModel().device!!.deviceId
                it.httpUrl.addQueryParameter("deviceId", deviceId)
                it.setJsonBody(
                    Pair(
                        "paths",
                        paths
                    ),
                    Pair(
                        "kid",
                        owner.getMainViewModel().kid
                    )
                )
            }
        }
    }
}
