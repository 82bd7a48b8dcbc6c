/*
 * Fills in a request builder for one of four album-related calls, chosen by actionType. Each call
 * uses the login token, device and device token held in the fragment's view model. Type 0 sets
 * service and route headers, puts accessToken and deviceId in the query, and sends paths as
 * albumIds together with the selected files. Type 1 and the default add the token through
 * RequestHelper.addParam and send paths. Type 2 sends only the key and paths as albumRelateId.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils

class FileRequestAction2(
    private val fragment: FileListFragment,
    private val paths: ArrayList<String>,
    private val actionType: Int
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        when (actionType) {
            0 -> {
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/photoAlbum/batchAddFile")
                val accessToken = fragment.mainViewModel.loginToken
                builder.urlBuilder.addQueryParameter("accessToken", accessToken)
                val device = fragment.mainViewModel.device
                // A missing device leaves deviceId null here, while the other branches that read
                // the device use !! and throw instead.
                val string = device?.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", string)
                val deviceToken = fragment.mainViewModel.deviceToken
                // The selected files go in the path field, while paths is sent as albumIds in this
                // call.
                val selectedFiles = fragment.getSelectedFiles()
                ViewUtils.setJsonBody(
                    builder,
                    Pair<String, Any?>("kid", deviceToken),
                    Pair<String, Any?>("albumIds", paths),
                    Pair<String, Any?>("path", selectedFiles),
                    Pair<String, Any?>("isUpload", false)
                )
            }
            1 -> {
                val accessToken2 = fragment.mainViewModel.loginToken
                RequestHelper.addParam(builder, "accessToken", accessToken2)
                val device2 = fragment.mainViewModel.device
                builder.urlBuilder.addQueryParameter("deviceId", device2!!.deviceId)
                val deviceToken2 = fragment.mainViewModel.deviceToken
                ViewUtils.setJsonBody(
                    builder,
                    Pair<String, Any?>("kid", deviceToken2),
                    Pair<String, Any?>("paths", paths)
                )
            }
            2 -> {
                val deviceToken3 = fragment.mainViewModel.deviceToken
                ViewUtils.setJsonBody(
                    builder,
                    Pair<String, Any?>("kid", deviceToken3),
                    Pair<String, Any?>("albumRelateId", paths)
                )
            }
            else -> {
                // Any actionType other than 0, 1 and 2 builds the same request as type 1.
                val accessToken3 = fragment.mainViewModel.loginToken
                RequestHelper.addParam(builder, "accessToken", accessToken3)
                val device3 = fragment.mainViewModel.device
                builder.urlBuilder.addQueryParameter("deviceId", device3!!.deviceId)
                val deviceToken4 = fragment.mainViewModel.deviceToken
                ViewUtils.setJsonBody(
                    builder,
                    Pair<String, Any?>("kid", deviceToken4),
                    Pair<String, Any?>("paths", paths)
                )
            }
        }
    }
}
