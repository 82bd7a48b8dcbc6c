/*
 * Fills a request builder for a file operation on behalf of a CategoryFragment. The state passed
 * in picks one of two request shapes. With STATE_FILE_KB_DELETE, the JSON body carries kid, kb_id
 * and the paths. Any other state adds an accessToken parameter, puts deviceId in the query, and
 * sends paths plus kid in the body.
 */
package app.home

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.setJsonBody
import ui.addQueryAndPair

class FileOperationRequest(private val fragment: CategoryFragment, private val localPaths: ArrayList<String>, private val state: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val builder = p1 as RequestBuilder
        when (state) {
            STATE_FILE_KB_DELETE -> {
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                    "kb_id" to fragment.categoryId,
                    "paths" to localPaths
                )
            }
            else -> {
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                // device!! throws if the view model has no device at this point.
                val deviceId = fragment.mainViewModel.device!!.deviceId
                // Adds deviceId to the query and yields the "paths" body entry
                builder.setJsonBody(
                    builder.urlBuilder.addQueryAndPair("deviceId", deviceId, "paths", localPaths),
                    "kid" to fragment.mainViewModel.deviceToken
                )
            }
        }
    }

    companion object {
        const val STATE_FILE_KB_DELETE = 0
    }
}
