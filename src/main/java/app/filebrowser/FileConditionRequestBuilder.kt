/*
 * Builds the request for one page of a file list filtered by condition type. The fragment supplies
 * the sort order and the session values, and the PageRefreshLayout supplies the page number. The
 * id picks how the credentials are attached, while both branches send the same JSON body.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.param
import app.mime.setJsonBody
import com.drake.brv.PageRefreshLayout

class FileConditionRequestBuilder(
    val fragment: FileListFragment,
    val conditionType: Int,
    val page: PageRefreshLayout,
    val id: Int
) : (RequestBuilder) -> Unit {
    override fun invoke(request: RequestBuilder) {
        // Id 0 routes through the x-service and x-route headers and puts both credentials straight
        // on the URL. Any other id sets the token through param and adds no headers.
        when (id) {
            0 -> with(fragment) {

                request.addHeader("x-service", "air-cloud")

                request.addHeader(
                    "x-route", "/aircloud/v1/condition/getConditionList"
                )


                request.urlBuilder.addQueryParameter("accessToken", appViewModel().accessToken)
                // The safe call lets a missing device reach addQueryParameter, whereas the else
                // branch uses !! and throws NullPointerException in that case.
                request.urlBuilder.addQueryParameter("deviceId", appViewModel().device?.deviceId)

                // Pages are 1000 entries wide, so page.index 2 asks for the entries from offset
                // 2000.
                request.setJsonBody(
                    "type" to conditionType,
                    "sort_type" to sortFileType,
                    "date" to "",
                    "duration" to 0,
                    "size_filter" to (-1).toString(),
                    "suffix_list" to emptyList<String>(),
                    "offset" to page.index * 1000,
                    "len" to 1000,
                    "kid" to appViewModel().kid
                )


            }

            else -> with(fragment) {
                request.param("accessToken", appViewModel().accessToken)
                request.urlBuilder.addQueryParameter("deviceId", appViewModel().device!!.deviceId)

                request.setJsonBody(
                    "type" to conditionType,
                    "sort_type" to sortFileType,
                    "date" to "",
                    "duration" to 0,
                    "size_filter" to (-1).toString(),
                    "suffix_list" to emptyList<String>(),
                    "offset" to page.index * 1000,
                    "len" to 1000,
                    "kid" to appViewModel().kid
                )
            }
        }
    }
}
