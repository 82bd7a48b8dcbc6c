/*
 * Drives the splash screen on first use, clicks each link span in the policy dialog's message and
 * checks the web screen intent that each click starts. Before each test the stored agreement is
 * removed, and each test stores a language before the activity is built. The test then compares
 * the intent's url and title extras with the page expected for that language. clickLink finds a
 * span by where its link text starts in the message, fires it, and drains the main looper so the
 * started activity is recorded.
 */
package app.web

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.SplashActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first-use policy dialog's links: each opens its page in the web screen, in the app's language. */
@RunWith(RobolectricTestRunner::class)
class PolicyDialogBinderTest {

    @Before
    fun firstUse() {
        // Runs before each test, so every test starts with no stored agreement whatever an earlier
        // test left.
        MMKV.defaultMMKV().removeValueForKey("agree_policy")
    }

    private fun clickLink(activity: SplashActivity, linkText: Int) {
        val message = activity.window.decorView.findViewById<TextView>(R.id.tv_message)
        val text = message.text as Spanned
        // The span is found by the first place its link text appears, so the message must contain
        // that text; single() throws unless exactly one clickable span covers that first
        // character.
        val start = text.toString().indexOf(activity.getString(linkText))
        text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(message)
        // Idling the main looper lets work posted by the click run before the test reads the next
        // started activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun theLinksOpenTheUserAgreementAndThePrivacyPolicy() {
        // The language is written before the activity is built, so setup already sees it.
        MMKV.defaultMMKV().encode("app_language", "en")
        val activity = start()

        clickLink(activity, R.string.login_user_policy)
        val agreement = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, agreement.component!!.className)
        assertEquals("https://global.vendor.example/fxcloudh5/#/doc/user-agreement-en", agreement.getStringExtra("url"))
        assertEquals(activity.getString(R.string.me_about_privacy_user), agreement.getStringExtra("title"))

        clickLink(activity, R.string.login_private_policy)
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals("https://global.vendor.example/fxcloudh5/#/doc/privacy-policy-en", privacy.getStringExtra("url"))
        assertEquals(activity.getString(R.string.me_about_privacy_private), privacy.getStringExtra("title"))
    }

    @Test
    fun inChineseTheLinksOpenTheServicePages() {
        MMKV.defaultMMKV().encode("app_language", "zh-CN")
        val activity = start()
        clickLink(activity, R.string.login_user_policy)
        val agreement = shadowOf(activity).nextStartedActivity
        // In Chinese the page is expected on the configured server base URL, not a fixed host, and
        // with no language suffix on the page name.
        assertEquals(app.net.http.ServerConfig.baseUrl + "/fxcloudh5/#/doc/user-agreement", agreement.getStringExtra("url"))
    }
}
