/*
 * Builds the request for one page of a folder's listing in FolderSelectFragment. The folder path,
 * sort order and session key go in a JSON body, and the token and device id go as parameters.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.param
import app.mime.setJsonBody
import com.drake.brv.PageRefreshLayout

class FileListRequestBuilder(
    val fragment: FolderSelectFragment,
    val page: PageRefreshLayout,
    val id: Int
) : (RequestBuilder) -> Unit {
    override fun invoke(request: RequestBuilder) {
        when (id) {
            0 -> with(fragment) {
                request.param("accessToken", appViewModel().accessToken)
                // The !! throws NullPointerException when no device is set, before any body is
                // written.
                request.urlBuilder.addQueryParameter("deviceId", appViewModel().device!!.deviceId)

                // The offset is page.index times the fixed page of 1000 entries, so index 0 gives
                // 0 and index 1 gives 1000.
                request.setJsonBody(
                    "path" to path.path,
                    "offset" to page.index * 1000,
                    "len" to 1000,
                    "sort_type" to fragment.sortFileType,
                    "kid" to appViewModel().kid
                )
            }

            else -> with(fragment) {
                request.param("accessToken", appViewModel().accessToken)
                request.urlBuilder.addQueryParameter("deviceId", appViewModel().device!!.deviceId)

                request.setJsonBody(
                    "path" to path.path,
                    "offset" to page.index * 1000,
                    "len" to 1000,
                    "sort_type" to fragment.sortFileType,
                    "kid" to appViewModel().kid
                )
            }
        }
    }
}
