/*
 * Serves as the click and request callbacks of SpaceSelectFragment, choosing the behaviour by
 * branch. Branch 0 ignores its argument and goes back through the host activity. Every other
 * branch casts the argument to RequestBuilder and fills it with accessToken, deviceId and kid.
 * Branches 2 to 4 also set x-service and x-route headers and an areaType taken from the stored app
 * language.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import com.tencent.mmkv.MMKV

/**
 * Callbacks of [SpaceSelectFragment], picked by [branch]: branch 0 handles the
 * back button, the others fill a request.
 */
internal class SpaceSelectAction(
    private val fragment: SpaceSelectFragment,
    private val branch: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (branch) {
            // The argument is unused here, so this branch can serve as a plain click callback.
            0 -> fragment.hostActivity.onBackPressed()
            // Branch 1 and the else branch fill the same request, with kid alone in a JSON body.
            1 -> run {
                val builder = arg as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(builder, Pair("kid", fragment.mainViewModel.kid))
            }
            2 -> run {
                val builder = arg as RequestBuilder
                builder.addHeader("x-service", "air-storage")
                builder.addHeader("x-route", "/aircloud/v1/storage/list")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                // The safe call passes a null deviceId instead of throwing when no device is set,
                // unlike branch 1 and the else branch.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                // areaType is the string stored under app_language in the default MMKV instance,
                // or "en" when nothing is stored there.
                ViewUtils.setJsonBody(
                    builder,
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                    Pair("kid", fragment.mainViewModel.kid),
                )
            }
            3 -> run {
                val builder = arg as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/basic/file/spaces")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                // Branches 3 and 4 are identical and hand kid and areaType to setParams instead of
                // writing a JSON body.
                builder.setParams(
                    Pair("kid", fragment.mainViewModel.kid),
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                )
            }
            4 -> run {
                val builder = arg as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/basic/file/spaces")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                builder.setParams(
                    Pair("kid", fragment.mainViewModel.kid),
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                )
            }
            else -> run {
                val builder = arg as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(builder, Pair("kid", fragment.mainViewModel.kid))
            }
        }
    }
}
