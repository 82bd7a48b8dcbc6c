/*
 * Produces the clickable links in the splash screen's agreement text and opens the linked pages,
 * chosen by kind. Kinds 0, 1, 4 and 5 return a blue ColoredClickableSpan whose click runs a new
 * handler of another kind. Kinds 2, 3, 6 and any other kind open WebActivity with the page address
 * and title as extras. The argument to invoke is ignored in every branch.
 */
package app.web

import android.content.Intent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.SplashActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import app.util4.getPrivacyPolicyUrl
import app.util4.getUserAgreementUrl
import app.span.ColoredClickableSpan

class SplashLinkHandler(
    private val kind: Int,
    private val activity: SplashActivity,
) : Function1<Any?, Any?> {
    override fun invoke(match: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 links to the user agreement through kind 3, and kind 1 links to the
                // privacy policy through kind 2.
                ColoredClickableSpan(
                    activity.getColor(R.color.blue), null,
                    { SplashLinkHandler(3, activity)(it) }
                )
            }

            1 -> {
                ColoredClickableSpan(
                    activity.getColor(R.color.blue), null,
                    { SplashLinkHandler(2, activity)(it) }
                )
            }
            2 -> {
                // The "url" and "title" extras are what WebActivity receives from here, and these
                // branches evaluate to Unit.
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", getPrivacyPolicyUrl())
                intent.putExtra("title", activity.getString(R.string.me_about_privacy_private))
                activity.startActivity(intent)
            }

            3 -> {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", getUserAgreementUrl())
                intent.putExtra("title", activity.getString(R.string.me_about_privacy_user))
                activity.startActivity(intent)
            }

            4 -> {
                // Kind 4 repeats the user agreement link through kind 6, and kind 5 repeats the
                // privacy link through kind 7, which falls into the else branch.
                ColoredClickableSpan(
                    activity.getColor(R.color.blue), null,
                    { SplashLinkHandler(6, activity)(it) }
                )
            }

            5 -> {
                ColoredClickableSpan(
                    activity.getColor(R.color.blue), null,
                    { SplashLinkHandler(7, activity)(it) }
                )
            }

            6 -> {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", getUserAgreementUrl())
                intent.putExtra("title", activity.getString(R.string.me_about_privacy_user))
                activity.startActivity(intent)
            }

            else -> {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", getPrivacyPolicyUrl())
                intent.putExtra("title", activity.getString(R.string.me_about_privacy_private))
                activity.startActivity(intent)
            }
        }
    }
}
