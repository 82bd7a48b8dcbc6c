/*
 * Dispatches one of several remote-access actions, chosen by the kind fixed at construction, so
 * one class can serve as every callback the fragment registers. The argument's type depends on
 * kind: a View for 0 to 3, a Boolean for 5, and a RequestBuilder for 4 and any other value;
 * passing another type throws ClassCastException at the cast. Kinds 0 to 3 go back, open a help
 * page in WebActivity, show a wait dialog after a role check, or copy the link text. Kind 5
 * handles the SMS-login switch; the remaining kinds put the device token into a request body.
 */
package app.account

import android.content.Intent
import android.view.View
import app.common.CopyCallback
import app.net.http.ServerConfig
import app.ext.logError
import ui.isMmkvValueEqual
import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity

/**
 * Click handler for RemoteAccessFragment toggles and share.
 */
class AccountClickHandler(
    private val fragment: RemoteAccessFragment,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(view: Any) {
        when (kind) {
            0 -> {
                val view = view as View
                fragment.hostActivity.onBackPressed()
            }
            1 -> {
                val view = view as View
                val intent = Intent(
                    fragment.requireAppContext(),
                    WebActivity::class.java
                )
                // The page is picked by the stored app_language check: when it returns true the
                // first address is used, otherwise the remote-access guide.
                intent.putExtra("url",  if(isMmkvValueEqual("app_language", "en", "zh-CN")) ("https://help.example/archives/wei-ming-ming-wen-zhang-B0MtyJLE") else ("https://wiki.example/en/guide/remote_access"))
                intent.putExtra("title", fragment.getString(R.string.me_help_center))
                fragment.startActivity(intent)
            }
            2 -> {
                val view = view as View
                // Users with role 0 lack the permission for this action
                if (fragment.mainViewModel.localUser?.role == 0) {
                    logError(R.string.permit_error)
                } else {
                    fragment.showWaitDialog(true)
                }
            }
            3 -> {
                val view = view as View
                // Copies whatever the link text view currently shows, so the text must be filled
                // in before this click is useful.
                fragment.copyToClipboard(fragment.binding.linkText.text.toString(), CopyCallback(2))
            }
            4->{
                val builder = view as RequestBuilder
                // Sets the JSON body to a single "kid" entry holding the current device token.
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                )
            }
            5->{
                val checked = view as Boolean
                // SMS-login toggle: the switch is always reverted; turning it on opens the web login.
                if (checked) {
                    (fragment.binding.switchSmsLogin as SwitchButton).setCheckedNoEvent(false)
                    val intent = Intent(fragment.requireAppContext(), WebActivity::class.java)
                    // String templates render a null device, deviceId or deviceType as the text
                    // "null", so with no device the query carries deviceId=null&deviceType=null.
                    intent.putExtra(
                        "url",
                        "${ServerConfig.webUrl}/fxos/#/web-login?deviceId=${fragment.mainViewModel.device?.deviceId}&deviceType=${fragment.mainViewModel.device?.deviceType}"
                    )
                    intent.putExtra("title", fragment.getString(R.string.login_local_sms_login_title))
                    fragment.startActivity(intent)
                } else {
                    (fragment.binding.switchSmsLogin as SwitchButton).setCheckedNoEvent(false)
                }
            }
            else -> {
                // Same body as kind 4, so any kind above 5 also fills the request.
                val builder = view as RequestBuilder
                builder.setJsonBody(
                    "kid" to fragment.mainViewModel.deviceToken,
                )
            }
        }
    }
}
