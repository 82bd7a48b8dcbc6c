/*
 * Applies one of several request setups, chosen by variant, to the object passed to invoke, with
 * identifier and param_value as the two values each setup needs. Variants 0, 1, 5 and any
 * unmatched value fill a RequestBuilder body. Variants 3 and 4 add auth headers and a deviceid
 * query parameter, and variant 2 tests a RemLocalModel. Every branch except variant 2 returns
 * Unit, so a caller gets a useful result only from that one.
 */
package app.login

import android.os.Build
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.RemLocalModel
import com.tencent.mmkv.MMKV

class RequestConfigurer(
    @JvmField
    val identifier: String,
    @JvmField
    val param_value: String,
    @JvmField
    val variant: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        if (variant == 5) {
            val requestBuilder = p1 as RequestBuilder
            // Joins the two Build fields with a space, so manufacturer X and model Y give "X Y".
            val model: String = "${Build.MANUFACTURER} ${Build.MODEL}"
            val appLanguage =
                MMKV.defaultMMKV().decodeString("app_language", "en")
            val channelId = arrayOf<Pair<String, Any>>(
                Pair(
                    "clientId",
                    this.identifier
                ), Pair(
                    "kid", this.param_value
                ), Pair(
                    "os", 1
                ), Pair(
                    "model", model
                ), Pair(
                    "areaType", appLanguage
                )
            )
            // The spread passes the five pairs as separate varargs, in the order listed.
            ViewUtils.setJsonBody(requestBuilder, *channelId)
            return Unit
        }
        if (variant == 2) {
            val localModel = p1 as RemLocalModel
            // Returns true only when both fields match. For example, a matching ip with a
            // different account gives false.
            return (localModel.ip == this.identifier
                && localModel.account == this.param_value)
        }
        if (variant == 3) {
            val requestBuilder = p1 as RequestBuilder
            requestBuilder.setHeader(
                "X-CK-Appid"
                , "CK_APP_ID_PLACEHOLDER")
            requestBuilder.setHeader(
                "Authorization"
                , "Bearer ${this.identifier}")
            // deviceid is sent both as a request param and, below, as a URL query parameter.
            requestBuilder.setParams(
                Pair(
                    "deviceid"
                    , this.param_value)
            )
            requestBuilder.urlBuilder
                .addQueryParameter("deviceid", this.param_value)
            return Unit
        }
        if (variant == 4) {
            // Unlike variant 3, this branch sets no request param; deviceid goes only into the URL
            // query.
            val requestHelper = p1 as RequestHelper
            requestHelper.setHeader("X-CK-Appid", "CK_APP_ID_PLACEHOLDER")
            requestHelper.setHeader("Authorization", "Bearer ${this.identifier}")
            requestHelper.urlBuilder
                .addQueryParameter("deviceid", this.param_value)
            return Unit
        }
        when (variant) {
            0 -> {
                val requestBuilder = p1 as RequestBuilder
                // AppId goes into the form builder, while the credentials go into the JSON body
                // set next.
                with(requestBuilder.formBuilder) {
                    add("AppId",
                        "APP_ID_PLACEHOLDER"
                    )
                }
                ViewUtils
                    .setJsonBody(
                        requestBuilder,
                        Pair("email", this.identifier),
                        Pair("password", this.param_value)
                    )
            }
            1 -> {
                val requestBuilder = p1 as RequestBuilder
                with(requestBuilder.formBuilder) {
                    add("AppId"
                        , "APP_ID_PLACEHOLDER"
                    )
                }
                // Here identifier is the phone number, sent with a fixed area value and fixed
                // enType and passType numbers.
                ViewUtils
                    .setJsonBody(
                        requestBuilder,
                        Pair("area", "86"),
                        Pair("phone", this.identifier),
                        Pair("password", this.param_value),
                        Pair("enType", 0),
                        Pair("passType", 2)
                    )
            }
            else -> {
                // Any variant not handled above, such as 6, builds the same JSON body as variant
                // 5.
                val requestBuilder = p1 as RequestBuilder
                val model: String = "${Build.MANUFACTURER} ${Build.MODEL}"
                val appLanguage =
                    MMKV.defaultMMKV().decodeString("app_language", "en")
                val channelId = arrayOf<Pair<String, Any>>(
                    Pair(
                        "clientId",
                        this.identifier
                    ), Pair(
                        "kid", this.param_value
                    ), Pair(
                        "os", 1
                    ), Pair(
                        "model", model
                    ), Pair(
                        "areaType", appLanguage
                    )
                )
                ViewUtils.setJsonBody(requestBuilder, *channelId)
            }
        }
        // Variants 0, 1 and any unmatched value reach this line, so for them invoke returns Unit.
        return Unit
    }
}
