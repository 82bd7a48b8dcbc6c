/*
 * Serves RemoteHelpFragment as a click handler or request signer chosen by `kind`. Kind 0 goes
 * back, kind 1 copies the displayed code, and every other kind configures a request signed over an
 * empty body.
 */
package app.device3

import android.view.View
import android.widget.TextView
import app.fade.FadeTransition
import app.fade.RequestHelper
import app.sign.SignatureUtil

class RemoteHelpAction(private val owner: RemoteHelpFragment, private val kind: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val it = p1 as View
                owner.hostActivity.onBackPressed()
            }
            1 -> {
                val it = p1 as View
                // Copies whatever text the code view currently shows.
                owner.copyToClipboard(
                    (owner.binding.tvCode as TextView).text.toString(),
                    ClipboardCallback(2)
                )
            }
            else -> {
                val it = p1 as FadeTransition
                RequestHelper.putParam(it, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis() / 1000
                it.addParam("timestamp", timestamp.toString())
                it.urlBuilder.addQueryParameter(
                    "deviceId",
                    owner.mainViewModel.device!!.deviceId
                )
                it.addHeader(
                    "X-API-SIGN",
                    SignatureUtil.getSsigV2(timestamp, "")
                )
            }
        }
    }
}
