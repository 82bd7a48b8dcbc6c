/*
 * Builds a function object that fills in a RequestBuilder for a batch of file entries, with mode
 * choosing the headers, query and JSON body. Every branch puts the same list into the body, under
 * task_list, path, file_list or paths.
 */
package app.files2

import app.fade.RequestBuilder
import app.fade.addParam
import app.mime.setJsonBody

class BatchRequestBuilder(private val fragment: FileActionsFragment, private val files: List<Any>, private val mode: Int) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        // BatchUploader passes mode 0; any value outside 0 to 4 takes the last branch.
        when(mode){
            0 -> {
                // Mode 0 sends the list as task_list with task_type 0 and the view model's
                // appDirectory as des_path, and adds no token or device id.
                builder.setJsonBody(
                    "task_type" to 0,
                    "des_path" to fragment.mainViewModel.appDirectory,
                    "task_list" to files
                )
            }
            1 -> {
                // Modes 1 and 3 differ only in the x-route header, addFavorite against
                // removeFavorite; their query and body are the same.
                builder.header("x-service", "air-cloud")
                builder.header("x-route", "/aircloud/v1/photoAlbum/addFavorite")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
                // device is read null-safely here, but in mode 2, mode 4 and the default branch a
                // null device makes !! throw NullPointerException before the body is set.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                    "path" to files
                )

            }
            2 -> {
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                    "file_list" to files,
                    "ssig" to "12345"
                )
            }
            3 -> {
                builder.header("x-service", "air-cloud")
                builder.header("x-route", "/aircloud/v1/photoAlbum/removeFavorite")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                    "path" to files
                )

            }
            4 -> {
                // Mode 4 builds exactly the same headers, query and body as mode 2.
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                    "file_list" to files,
                    "ssig" to "12345"
                )
            }
            else -> {
                // The default branch sends the list as paths rather than file_list and has no ssig
                // field.
                builder.addParam("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody(
                    "paths" to files, "kid" to fragment.mainViewModel.deviceToken
                )
            }
        }
    }

}
