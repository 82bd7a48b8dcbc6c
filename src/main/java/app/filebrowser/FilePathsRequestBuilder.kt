/*
 * Builds a request that carries a list of file paths for FileListFragment, with the access token
 * and device id as parameters and the paths plus the session key as the JSON body; both id
 * branches send the same fields.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.param
import app.mime.setJsonBody

class FilePathsRequestBuilder(
    val fragment: FileListFragment,
    val paths: ArrayList<String>,
    val id: Int
) : (RequestBuilder) -> Unit {
    override fun invoke(request: RequestBuilder) {
        when (id) {
            0 -> with(fragment) {
                request.param("accessToken", appViewModel().accessToken)
                request.urlBuilder.addQueryParameter("deviceId", appViewModel().device!!.deviceId)
                // This builder neither checks nor filters the paths before sending them.
                request.setJsonBody(
                    "paths" to paths,
                    "kid" to appViewModel().kid
                )
            }

            else -> with(fragment) {
                request.param("accessToken", appViewModel().accessToken)
                request.urlBuilder.addQueryParameter("deviceId", appViewModel().device!!.deviceId)
                request.setJsonBody(
                    "paths" to paths,
                    "kid" to appViewModel().kid
                )
            }
        }
    }
}
