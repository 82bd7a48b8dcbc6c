/*
 * Serves several actions for FileProtocolFragment2, chosen by kind. Kinds 0 and 2 return spans:
 * one bold and black, the other blue and clickable. Kind 1 opens login tabs with showLocal after a
 * true confirmation. Kind 3 goes back, kind 4 copies a command to the clipboard, and any other
 * kind opens a help web page. Span kinds return the span, and the rest return Unit.
 */
package app.device3

import ui.isMmkvValueEqual
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import app.account.LoginTabsFragment
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import ui.Helpers

class FragmentActionHandler(
    val fragment: FileProtocolFragment2,
    val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(any: Any?): Any? {
        val host = fragment
        when (kind) {
            0 ->         return ColoredClickableSpan(
                host.requireContext().getColor(R.color.black),
                Typeface.defaultFromStyle(Typeface.BOLD)
            )
            1 -> {
                if (any as Boolean) {
                    val args = Bundle().apply {
                        putBoolean("showLocal", true)
                    }
                    host.navigateTo(LoginTabsFragment().apply {
                        arguments = args
                    })
                }
                return Unit
            }

            // Tapping this span runs a new handler with kind 5. That kind falls to the else branch
            // and opens the help page.
            2 ->         return ColoredClickableSpan(
                host.requireContext().getColor(R.color.blue),
                onClick = FragmentActionHandler(fragment, 5)
            )
            3 -> {
                host.hostActivity.onBackPressed()
                return Unit
            }

            4 -> {
                val callback = ClipboardCallback(1)
                // The literal command text is copied, and ClipboardCallback(1) receives the copy
                // outcome.
                host.copyToClipboard("net use * /del /y", callback)
                return Unit
            }

            else -> {
                val intent = Intent(
                    host.requireAppContext(), WebActivity::class.java
                )
                val url = if (isMmkvValueEqual("app_language", "en", "zh-CN")
                ) "https://help.vendor.example/archives/webdavzhu-ce-biao-xiu-gai-yin-dao?"
                else "https://wiki.vendor.example/en/wevdav/registry_modification"
                // Unlike the help page in DeviceActionHandler, no "title" extra is added here.
                intent.putExtra("url", url)
                host.startActivity(intent)
                return Unit
            }
        }
    }
}
