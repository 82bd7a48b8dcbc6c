package app.filebrowser

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import ui.Helpers

/**
 * Fills the file-operation request for [fileList]: accessToken and deviceId as
 * query parameters, the rest (fileList/title/desPath/userId/type/strategy/kid)
 * as JSON body, with the folder chosen in [fragment] as destination.
 */
internal class FileOperationRequest(
    private val fragment: FolderSelectFragment,
    private val fileList: ArrayList<String>?,
    private val title: String?,
    private val userId: String?,
    private val type: Int,
) : (RequestBuilder) -> Unit {

    override fun invoke(builder: RequestBuilder) {
        RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
        // Throws NullPointerException when the view model holds no device, so a file operation is
        // never sent without a deviceId.
        val deviceId = fragment.mainViewModel.device!!.deviceId
        val fileListPair = Helpers.addQueryAndPair(builder.urlBuilder, "deviceId", deviceId, "fileList", fileList ?: ArrayList<String>())
        // The pair returned by addQueryAndPair goes first in the body. The destination is the
        // folder the fragment currently shows, not one passed in.
        ViewUtils.setJsonBody(
            builder,
            fileListPair,
            Pair("title", title),
            Pair("desPath", fragment.path.path),
            Pair("userId", userId),
            Pair("type", type),
            Pair("strategy", 2),
            Pair("kid", fragment.mainViewModel.kid),
        )
    }
}
