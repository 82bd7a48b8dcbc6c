/*
 * Builds a request about one cloud phone whose id is str. Type 0 asks for its progress, 1 for
 * phone info, 2 for recovery, and any other value for deletion. Each branch calls the client's e
 * on the builder first, then sets the x-route header. Finally it sends a JSON body with the stored
 * device token as kid and str as appId.
 */
package app.coroutine

import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.tencent.mmkv.MMKV

class PhoneRouteRequest(val client: TelriBexClient, val str: String, val type: Int) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        when (type) {

            0 -> {
                client.e(builder);builder.setHeader("x-route", "/aircloud/v1/telribex/progress")
                builder.setJsonBody(
                    Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")),
                    Pair("appId", str)
                )
            }

            1 -> {
                client.e(builder);builder.setHeader("x-route", "/aircloud/v1/cloudphone/phoneInfo")
                builder.setJsonBody(
                    Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")),Pair("appId", str)
                )
            }

            2 -> {
                client.e(builder);builder.setHeader("x-route", "/aircloud/v1/telribex/recovery")
                builder.setJsonBody(
                    Pair("appId", str),Pair("kid", MMKV.defaultMMKV().decodeString("device_token", ""))
                )
            }else->{
            client.e(builder);builder.setHeader("x-route", "/aircloud/v1/telribex/delete")
            builder.setJsonBody(
                Pair("appId", str),Pair("kid", MMKV.defaultMMKV().decodeString("device_token", ""))
            )
        }
        }
    }

}
