/*
 * Handles taps on the about page's links: the listener's which value picks one of four pages, and
 * invoking it builds an Intent and starts it from the given AboutUsFragment. Values 0, 2 and every
 * value other than 0 to 2 open the in-app WebActivity with "url" and "title" extras, while 1 hands
 * a download page to whatever app handles ACTION_VIEW.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import ui.Helpers as PrefUtils
import app.util4.getPrivacyPolicyUrl
import app.util4.getUserAgreementUrl

/**
 * Implements (View) -> Unit, so an instance can be passed wherever a click lambda is expected;
 * which is fixed per link at construction.
 */
class AboutLinkClickListener(
    val fragment: AboutUsFragment,
    val which: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (which) {
            // Company site; the address picked depends on what PrefUtils.valueEquals returns for
            // the app_language setting, the same test that case 1 uses to choose its download
            // page.
            0 -> {
                val intent = Intent(fragment.requireAppContext(), WebActivity::class.java)
                intent.putExtra(
                    "url",
                    if (PrefUtils.valueEquals("app_language", "en", "zh-CN")) "https://portal-a.example"
                    else "https://www.portal-b.example"
                )
                intent.putExtra("title", fragment.getString(R.string.me_about_company_site))
                fragment.startActivity(intent)
            }
            1 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                if (PrefUtils.valueEquals("app_language", "en", "zh-CN")) {
                    intent.data = Uri.parse("https://portal-a.example/download")
                } else {
                    intent.data = Uri.parse("https://www.portal-b.example/pages/client-app")
                }
                fragment.startActivity(intent)
            }
            2 -> {
                val intent = Intent(fragment.requireAppContext(), WebActivity::class.java)
                intent.putExtra("url", getUserAgreementUrl())
                intent.putExtra(
                    "title",
                    fragment.getString(R.string.me_about_privacy_user)
                )
                fragment.startActivity(intent)
            }
            else ->
                {
                    val intent = Intent(fragment.requireAppContext(), WebActivity::class.java)
                    intent.putExtra("url", getPrivacyPolicyUrl())
                    intent.putExtra(
                        "title",
                        fragment.getString(R.string.me_about_privacy_private)
                    )
                    fragment.startActivity(intent)
                }
        }
    }
}
