/*
 * Drives the cloud account screens inside a Robolectric MainActivity against a local StandInServer
 * that holds accounts and records each code it sends. setUp clears MMKV and writes the server's
 * address as cloud_endpoint before the activity is built, then opens LoginFragment from
 * LocalLoginFragment. Each test types into fragment bindings, clicks, and waits with waitFor for a
 * fragment to appear or vanish. Results are read in three places: the fragments under
 * android.R.id.content, the login_phone and login_token MMKV keys, and the server's accounts and
 * sentCodes maps. The code flows read the code straight from sentCodes, so the server must have
 * recorded it before the code screen is filled.
 */
package app.login

import android.os.Looper
import android.widget.EditText
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
import com.maning.pswedittextlibrary.MNPasswordEditText
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.addLoginRoutes
import app.account.goLoginCloud
import app.device3.BindListFragment
import testutil.resetAppState
import testutil.waitFor

/**
 * The cloud account screens (English: the account is an email address): LoginFragment opened over the
 * first screen the way the connect screen opens it (goLoginCloud), its password login, and its
 * register / forgotten-password links: address -> code sent -> code typed -> new password.
 */
@RunWith(RobolectricTestRunner::class)
class CloudAccountLoginTest {
    /**
     * A fresh directory for each test, passed to StandInServer as its root and deleted by JUnit
     * afterwards.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Resetting the app and then clearing MMKV means no login, token or endpoint from an
        // earlier test is seen.
        resetAppState()
        MMKV.defaultMMKV().clearAll()
        // Written before MainActivity is built, so the value is in place when the activity starts.
        MMKV.defaultMMKV().encode("login_guide", false)
        server = StandInServer(folder.root)
        server.addLoginRoutes()
        server.start()
        // Written after server.start() and before the activity is built, so the app's cloud
        // requests reach this server.
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper's posted work so LocalLoginFragment is shown; without it the
        // findFragment(...)!! below would throw.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findFragment(LocalLoginFragment::class.java)!!.goLoginCloud()
        // Lets the fragment transaction commit so that `login` finds LoginFragment when the tests
        // begin.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // Stops the server and resets the app again so no state reaches the next test.
        server.stop()
        resetAppState()
    }

    /**
     * A getter, not a stored value: it queries on every read, so it turns null once LoginFragment
     * is removed, which the waitFor conditions rely on.
     */
    private val login get() = activity.findFragment(LoginFragment::class.java)

    private fun logIn(account: String, password: String) {
        val b = login!!.binding!!
        b.etNumber.setText(account)
        b.pwdInput.setText(password)
        b.sidePanel.performClick() // the policy box
        // logIn only submits; callers then either waitFor a result or idle the looper.
        b.actionButton.performClick()
    }

    @Test
    fun thePasswordLoginKeepsTheTokenAndOpensTheDeviceListOfAnAccountWithoutDevice() {
        server.addAccount("ann@example.com", "secret123")
        logIn("ann@example.com", "secret123")
        // Both parts are needed: the device list must be shown and LoginFragment must be gone.
        waitFor("the device list in place of the login") { login == null && activity.findFragment(BindListFragment::class.java) != null }
        // A new session: the device list alone, no login page for Back to reach.
        assertEquals(listOf(BindListFragment::class.java), activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        // The account is saved as typed, here an email address, under the key named for a phone
        // number.
        assertEquals("ann@example.com", MMKV.defaultMMKV().decodeString("login_phone"))
        assertTrue(MMKV.defaultMMKV().decodeString("login_token")!!.isNotEmpty())
    }

    @Test
    fun anAddressTypedWithATrailingSpaceLogsInAsTheAddress() {
        server.addAccount("ann@example.com", "secret123")
        // The server only knows the address without the space, so reaching the device list shows
        // the space was dropped before the request.
        logIn("ann@example.com ", "secret123")
        waitFor("the device list in place of the login") { login == null && activity.findFragment(BindListFragment::class.java) != null }
    }

    @Test
    fun aWrongPasswordKeepsTheLoginScreenAndNoToken() {
        server.addAccount("ann@example.com", "secret123")
        logIn("ann@example.com", "wrong1234")
        // The text comes from the server's answer, and showedCustomToast matches it inside the
        // app's tv_message toast view.
        waitFor("the server's answer") { ShadowToast.showedCustomToast("Wrong account or password", R.id.tv_message) }
        assertNotNull(login)
        // The key is absent (null), not merely empty: a refused login writes no token.
        assertNull(MMKV.defaultMMKV().decodeString("login_token"))
    }

    /** Register (TYPE 1) or reset (TYPE 2) through the link [link]: the code the server sent, then the new password. */
    private fun throughTheCodeToANewPassword(link: Int, email: String, password: String) {
        // Ticks the policy box before following a link; link 1 clicks menuView, and every other
        // value, 2 included, clicks subtitleText.
        login!!.binding!!.sidePanel.performClick()
        (if (link == 1) login!!.binding!!.menuView else login!!.binding!!.subtitleText).performClick()
        // Commits the navigation so the address screen ResetPasswordFragment2 can be found.
        shadowOf(Looper.getMainLooper()).idle()
        val address = activity.findFragment(ResetPasswordFragment2::class.java)!!
        address.binding!!.input.setText(email)
        // Submitting the address makes the server send a code, recorded in sentCodes under that
        // address.
        address.binding!!.button.performClick()
        waitFor("the code screen") { activity.findFragment(SmsCodeFragment::class.java) != null }
        // getValue throws NoSuchElementException if no code was recorded for this address.
        val code = server.sentCodes.getValue(email)
        (activity.findFragment(SmsCodeFragment::class.java)!!.binding!!.input as MNPasswordEditText).setText(code)
        // Typing the full code into the code input moves on without any button press.
        waitFor("the new password screen") { activity.findFragment(SetPwdFragment::class.java) != null }
        val set = activity.findFragment(SetPwdFragment::class.java)!!
        (set.binding.listView as EditText).setText(password)
        (set.binding.container as EditText).setText(password)
        // nameInput is the submit control on SetPwdFragment; both password fields already hold the
        // same text.
        set.binding.nameInput.performClick()
        // The flow ends back on LoginFragment with SetPwdFragment removed.
        waitFor("back on the login screen") { activity.findFragment(SetPwdFragment::class.java) == null && login != null }
    }

    @Test
    fun registeringByEmailMakesTheAccountWithTheNewPassword() {
        throughTheCodeToANewPassword(1, "new@example.com", "abc12345")
        // The server stores the password as sent, so it can be compared directly with what was
        // typed.
        assertEquals("abc12345", server.accounts.getValue("new@example.com").password)
    }

    @Test
    fun theForgottenPasswordIsReplacedAfterTheCode() {
        server.addAccount("ann@example.com", "secret123")
        throughTheCodeToANewPassword(2, "ann@example.com", "newpass99")
        assertEquals("newpass99", server.accounts.getValue("ann@example.com").password)
    }

    @Test
    fun aPasswordWithoutDigitsIsRefusedBeforeAnyRequest() {
        // Built directly with TYPE 1 and the email flag, which skips the address and code screens.
        val set = SetPwdFragment().apply { arguments = android.os.Bundle().apply { putInt("TYPE", 1); putBoolean("email", true) } }
        // hostActivity.start shows the fragment the same way the login flow does.
        activity.findFragment(LocalLoginFragment::class.java)!!.hostActivity.start(set)
        shadowOf(Looper.getMainLooper()).idle()
        (set.binding.listView as EditText).setText("abcdefgh")
        (set.binding.container as EditText).setText("abcdefgh")
        set.binding.nameInput.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Still on screen: "abcdefgh" has no digit, so the form does not move on.
        assertNotNull(activity.findFragment(SetPwdFragment::class.java))
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.login_set_password_contain), R.id.tv_message))
    }

    @Test
    fun theCodeLoginSendsACodeToThePhoneAndLogsInWithIt() {
        // The account is keyed by a phone number, the key under which the code is recorded below.
        server.addAccount("13800000000", "secret123")
        val b = login!!.binding!!
        b.hintText.performClick() // the code login tab
        b.etNumber.setText("13800000000")
        b.sidePanel.performClick()
        b.actionButton.performClick()
        // The code screen is only read once the server has recorded the code for this number.
        waitFor("the code sent") { server.sentCodes["13800000000"] != null }
        val code = activity.findFragment(SmsCodeFragment::class.java)!!
        (code.binding!!.input as MNPasswordEditText).setText(server.sentCodes.getValue("13800000000"))
        // All three must hold: the code screen and the login are both gone and the device list is
        // shown.
        waitFor("the device list in place of the login screens") {
            activity.findFragment(SmsCodeFragment::class.java) == null && login == null && activity.findFragment(BindListFragment::class.java) != null
        }
        // A new session: the device list alone, no login page for Back to reach.
        assertEquals(listOf(BindListFragment::class.java), activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        // The phone number is saved under login_phone, like the address in the password login.
        assertEquals("13800000000", MMKV.defaultMMKV().decodeString("login_phone"))
        assertTrue(MMKV.defaultMMKV().decodeString("login_token")!!.isNotEmpty())
    }

    @Test
    fun anAddressWithoutItsDomainIsRefusedBeforeAnyRequest() {
        server.addAccount("ann@example.com", "secret123")
        // "ann@example" has no domain suffix, so the app's own format check refuses it.
        logIn("ann@example", "secret123")
        // One idle is enough because the check runs in the app with no request to wait for.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.login_email_format_error), R.id.tv_message))
        assertNotNull(login)
        // No login_phone is written, so no login took place.
        assertNull(MMKV.defaultMMKV().decodeString("login_phone"))
    }
}
