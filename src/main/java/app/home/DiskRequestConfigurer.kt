package app.home

import android.graphics.Typeface
import app.device3.MultiActionLambda
import app.fade.setClientConfig
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import app.net.http.EmptyRequestBody
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV

/**
 * Request and text style configuration used by [HomeFragment]; [kind] selects the variant.
 * Request variants return [Unit], style variants return the span to apply.
 */
class DiskRequestConfigurer(val owner: HomeFragment, val kind: Int) : (Any?) -> Any {

    /**
     * input must be a RequestBuilder for every kind except 2 and 4, or the cast throws
     * ClassCastException. Request kinds change the builder in place and return Unit.
     */
    override fun invoke(input: Any?): Any {
        when (kind) {
            0 -> {
                val builder = input as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/device/disk/repairStatus")
                builder.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                // device!! throws a NullPointerException when no device is set. Kind 6 uses ?.
                // instead, so it passes a null deviceId rather than throwing.
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                builder.setParams("kid" to owner.mainViewModel.deviceToken)
                builder.setClientConfig(MultiActionLambda(3))
                builder.body = EmptyRequestBody()
            }

            1 -> {
                val builder = input as RequestBuilder
                builder.addHeader("x-service", "lprocd")
                builder.addHeader("x-route", "/pcnas/info")
                builder.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                ViewUtils.setJsonBody(builder, "kid" to owner.mainViewModel.deviceToken)
            }

            2 -> {
                // Kinds 2 and 4 ignore input and build the same bold black span, a new instance on
                // each call.
                return ColoredClickableSpan(
                    owner.requireContext().getColor(R.color.black),
                    Typeface.defaultFromStyle(Typeface.BOLD)
                )
            }

            3 -> {
                val builder = input as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                // Only this kind sends kid as a string, and kid!! throws when kid is null. The
                // other kinds pass kid through unchanged, null included.
                builder.setParams("kid" to owner.getMainViewModel().kid!!.toString())
            }

            4 -> {
                return ColoredClickableSpan(
                    owner.requireContext().getColor(R.color.black),
                    Typeface.defaultFromStyle(Typeface.BOLD)
                )
            }

            5 -> {
                val builder = input as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    "offset" to 0,
                    "len" to 40,
                    "aggregation_count" to 4,
                    "kid" to owner.getMainViewModel().kid
                )
            }

            6 -> {
                val builder = input as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/basic/file/spaces")
                builder.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device?.deviceId)
                builder.setParams(
                    "kid" to owner.getMainViewModel().kid,
                    "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en")
                )
            }

            7 -> {
                val builder = input as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                ViewUtils.setJsonBody(builder, "kid" to owner.mainViewModel.deviceToken)
            }

            8 -> {
                val builder = input as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                ViewUtils.setJsonBody(builder, "kid" to owner.mainViewModel.deviceToken)
            }

            else -> {
                // This branch catches every kind outside 0..8, negative values included, and sends
                // operate=0 to the repair route.
                val builder = input as RequestBuilder
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/device/disk/repair")
                builder.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.getMainViewModel().device!!.deviceId)
                builder.setParams(
                    "operate" to 0,
                    "kid" to owner.getMainViewModel().kid
                )
            }
        }
        // Every request kind ends here. Only the style kinds return early.
        return Unit
    }
}
