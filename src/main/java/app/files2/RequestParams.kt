/*
 * Fills a network request builder for one of several calls, picked by mode, and can also send
 * itself. Modes 0 and 3, and any unlisted value, all fill the builder the same way: an access
 * token, a deviceId query parameter and a JSON body of kid plus taskId holding value.
 * FileActionJob passes an instance to Helpers.apiPost for mkdir, so only the builder-filling
 * invoke is used there; the no-argument invoke picks its own endpoint.
 */
package app.files2

import app.fade.RequestBuilder as NetRequest
import app.fade.RequestHelper
import app.mime.ViewUtils.setJsonBody

class RequestParams(
    private val fragment: FileActionsFragment,
    private val value: String,
    /**
     * 1 创建相册
     * 2 创建目录
     * */
    private val mode: Int,
) : (NetRequest) -> Unit {
    override fun invoke(builder: NetRequest) {
        when (mode) {
            0 -> {
                RequestHelper.addAccessToken(builder, "accessToken", fragment.viewModel.accessToken)
                // device!! throws when the view model has no device; only mode 1 reads it with a
                // safe call.
                builder.httpUrl.addQueryParameter("deviceId", fragment.viewModel.device!!.deviceId)
                setJsonBody(
                    builder,
                    "kid" to fragment.viewModel.kid,
                    "taskId" to value
                )
            }

            1 -> {
                // Mode 1 goes through the gateway proxy: the headers name the service and the
                // route, and the token is added as a plain query parameter rather than through
                // RequestHelper.
                builder.header("x-service", "air-cloud")
                builder.header("x-route", "/aircloud/v1/photoAlbum/create")
                builder.httpUrl.addQueryParameter("accessToken", fragment.viewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", fragment.viewModel.device?.deviceId)
                setJsonBody(
                    builder,
                    "kid" to fragment.viewModel.kid,
                    "name" to value,
                )
            }

            2 -> {
                RequestHelper.addAccessToken(builder, "accessToken", fragment.viewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", fragment.viewModel.device!!.deviceId)
                setJsonBody(
                    builder,
                    "path" to value,
                    "kid" to fragment.viewModel.kid
                )
            }

            3 -> {
                RequestHelper.addAccessToken(builder, "accessToken", fragment.viewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", fragment.viewModel.device!!.deviceId)
                setJsonBody(
                    builder,
                    "kid" to fragment.viewModel.kid,
                    "taskId" to value
                )
            }

            else -> {
                RequestHelper.addAccessToken(builder, "accessToken", fragment.viewModel.accessToken)
                builder.httpUrl.addQueryParameter("deviceId", fragment.viewModel.device!!.deviceId)
                setJsonBody(
                    builder,
                    "kid" to fragment.viewModel.kid,
                    "taskId" to value
                )
            }
        }
    }

    /**
     * Sends the request this filler fills, on the calling thread: mode 1 creates an album (through
     * the gateway proxy), mode 2 a folder (basic/file/mkdir), the others ask a device task's progress.
     */
    operator fun invoke(): Any? = when (mode) {
        // Mode 1 posts to the proxy path, and the target route travels only in the x-route header
        // filled above.
        1 -> deviceCall<Unit>("/gateway/api/v2/proxy", this)
        2 -> deviceCall<Unit>("/gateway/api/v1/basic/file/mkdir", this)
        else -> deviceCall<com.dalmerix.cloud.bean.TaskProgressResult>("/ota/v1/device/queryRecycleProgress", this)
    }
}
