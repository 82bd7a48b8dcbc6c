/*
 * Opens CancellationFragment on a fresh BaseSupportActivity under the China locale, with a login
 * token and a saved password stored in MMKV first. The tests tick or skip the notice and press OK,
 * then check that the token and password are cleared and the splash screen started, or that
 * nothing changed. The notice link test checks that its confirmation dialog only appears after the
 * click, and that it leads to WebActivity.
 */
package app.account

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.support.BaseSupportActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.SplashActivity
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** Closing the account: only with the notice ticked; then the user is signed out and the app starts over. */
@RunWith(RobolectricTestRunner::class)
class CancellationFragmentTest {
    /**
     * The default locale captured when the test instance is built, put back after every test.
     */
    private val before = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(before)

    private fun open(): Pair<BaseSupportActivity, View> {
        Locale.setDefault(Locale.CHINA)
        // Stored before the page opens, so the tests can tell whether closing the account cleared
        // them.
        MMKV.defaultMMKV().encode("login_token", "token-1")
        MMKV.defaultMMKV().encode("login_pwd", "secret1")
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        activity.addFragment(CancellationFragment())
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.last().requireView()
    }

    @Test
    fun withTheNoticeTickedTheUserIsSignedOutAndTheAppStartsOver() {
        val (activity, view) = open()
        // Tapping rl_policy ticks the notice. Without this tap OK does nothing.
        view.findViewById<View>(R.id.rl_policy).performClick()
        view.findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(UserConfig.token)
        // The saved password is emptied to "", not removed, while the token reads back null.
        assertEquals("", MMKV.defaultMMKV().decodeString("login_pwd"))
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutTheNoticeNothingIsClosed() {
        val (activity, view) = open()
        view.findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("token-1", UserConfig.token)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theNoticeLinkAsksFirstThenOpensTheAccountPage() {
        // DialogX's running list keeps other tests' dialogs: only the ones this page opens count.
        val before = BaseDialog.getRunningDialogList().toList()
        val (activity, view) = open()
        // Opening the page alone shows no confirmation dialog.
        assertTrue(BaseDialog.getRunningDialogList().none { it is MessageDialog && it !in before })
        val policy = view.findViewById<TextView>(R.id.tv_policy)
        val text = policy.text as Spanned
        // Finds the highlighted phrase in the spanned notice and clicks the single ClickableSpan
        // at its first character.
        val start = text.indexOf(activity.getString(R.string.cancellation_read_highlight))
        text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(policy)
        shadowOf(Looper.getMainLooper()).idle()

        (BaseDialog.getRunningDialogList().single { it is MessageDialog && it !in before } as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
