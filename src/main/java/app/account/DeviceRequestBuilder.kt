/*
 * Fills a RequestBuilder for one of three name updates, and kind chooses which. Kind 0 sends a
 * JSON body with the access token, the new device nickname and the current device's id and type.
 * Kind 1 targets the WLAN config route through headers and query parameters, and sends kid and the
 * new name as ssid. Any other kind sends the token and the profile nickname.
 */
package app.account

import app.fade.RequestBuilder
import app.mime.ViewUtils
import kotlin.Pair as f_2

class DeviceRequestBuilder(val fragment: NicknameEditFragment, val nickname: String, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(builder: Any?) {
        val builder = builder as RequestBuilder
        when (kind) {
            0 -> ViewUtils.setJsonBody(
                builder,
                    f_2("ak", fragment.mainViewModel.accessToken),
                    f_2("deviceNickName", nickname),
                    f_2("deviceId", fragment.mainViewModel.device?.deviceId),
                    f_2("deviceType", fragment.mainViewModel.device?.deviceType)
            )
            1 -> {
                builder.header("x-service", "device-control")
                builder.header("x-route", "/fixer/v1/wlan/config/edit")
                builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                // Unlike kind 0, kind 1 needs a current device: a null device throws here instead
                // of sending null.
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setParams(*arrayOf(
                    f_2("kid", fragment.mainViewModel.kid),
                    f_2("ssid", nickname)
                ))
            }
            else -> ViewUtils.setJsonBody(builder, f_2("ak", fragment.mainViewModel.accessToken), f_2("nickname", nickname))
        }
    }
}
