/*
 * Serves FwVersionFragment as one callback type that acts either as a click handler or as a
 * request configurator, with `kind` choosing which. The argument is cast to View or RequestBuilder
 * to match that kind, so pairing a kind with the wrong caller throws ClassCastException. Kind 1
 * configures the status query used by FwUpdateCheck's loader, and kind 3 falls into the signed
 * branch used by its firmware update.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import android.view.View
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper
import app.sign.SignatureUtil
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import app.log.LogHelper.Companion.attachRefreshFragment

class DeviceRequestAction(
    private val owner: FwVersionFragment,
    private val kind: Int
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val it = p1 as View
                // Records the OTA event before attaching FwUpdateCheck kind 1, which runs the
                // firmware update request.
                owner.trackEvent("event_device_OTA", null)
                owner.attachRefreshFragment(null, FwUpdateCheck(owner, 1))
            }
            1 -> {
                val it = p1 as RequestBuilder
                RequestHelper.putParam(it, "accessToken", owner.mainViewModel.accessToken)
                it.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.device?.deviceId)
                // Reads the saved app language and falls back to "en" when none is stored.
                val language = MMKV.defaultMMKV()
                    .decodeString("app_language", "en")
                it.setParams(
                    Pair("language", language),
                    Pair("kid", owner.mainViewModel.kid)
                )
            }
            2 -> {
                val it = p1 as RequestBuilder
                it.addHeader("x-service", "upgrade")
                it.addHeader("x-route", "/upgrade/fw/version")
                it.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.accessToken)
                // Unlike kind 1, this uses `!!`, so a missing device throws before the request is
                // sent.
                it.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.device!!.deviceId)
                it.setParams(
                    Pair("language", "1"),
                    Pair("kid", owner.mainViewModel.kid)
                )
            }
            else -> {
                val it = p1 as RequestBuilder
                RequestHelper.putParam(it, "appId", "YOUR_APP_ID")
                // The signature uses seconds, so 12345678 ms becomes 12345, and the same value is
                // sent as the timestamp parameter.
                val timestamp = System.currentTimeMillis() / 1000
                it.addParam("timestamp", timestamp.toString())
                val jsonObject = JSONObject()
                jsonObject.put("deviceId", owner.mainViewModel.device?.deviceId)
                jsonObject.put("deviceType", owner.mainViewModel.device?.deviceType)
                jsonObject.put("kid", owner.mainViewModel.kid)
                // The body is serialized again below for signing. The JSON must not change between
                // these two uses, or the signature will not match the body that is sent.
                it.setJsonBody(jsonObject)
                it.addHeader(
                    "X-API-SIGN",
                    SignatureUtil.getSsigV2(timestamp, jsonObject.toString())
                )
            }
        }
    }
}
