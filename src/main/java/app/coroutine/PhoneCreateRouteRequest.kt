/*
 * Builds the request for the cloud-phone list (type 0) or for phone creation (any other type).
 * Each branch calls the client's e on the builder, sets the x-route header, then sends a JSON body
 * whose kid is the stored device token.
 */
package app.coroutine

import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.tencent.mmkv.MMKV

class PhoneCreateRouteRequest(val client: TelriBexClient, val type: Int) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        when (type) {

            0 -> {
               //phoneList
                client.e(builder);builder.setHeader("x-route", "/aircloud/v1/cloudphone/phoneList")
                builder.setJsonBody(
                    Pair("kid", MMKV.defaultMMKV().decodeString("device_token", ""))
                )
            }else -> {
            client.e(builder);builder.setHeader("x-route", "/aircloud/v1/telribex/create")
            builder.setJsonBody(
                Pair("kid", MMKV.defaultMMKV().decodeString("device_token", ""))
            )
        }
        }
    }

}
