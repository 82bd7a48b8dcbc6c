/*
 * Starts MainActivity already signed in as admin on the device, from state written in setUp: two
 * LocalHistory entries, last_login_type, and a device_token issued by the server, with device,
 * account and login routes served on port 18001. Tests reach the switch list through the Me tab's
 * avatar and the local account page, then click rows or buttons. mainAfter waits for a
 * MainFragment instance different from the previous one, which marks a new session. Results are
 * checked through the order of LocalHistory, the device's localAccounts map and the switch list's
 * models; the two-step, cloud-link and device-list tests use only the account page.
 */
package app.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import app.account.LocalAccountFragment
import app.account.MeFragment
import app.backup.MainFragment
import app.device3.CreateUserFragment
import app.mime.LocalHistory
import com.dalmerix.cloud.bean.RemLocalModel
import com.drake.brv.utils.models
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.addAccountRoutes
import standin.addDeviceRoutes
import standin.addLoginRoutes
import standin.enableTwoFactor
import android.widget.TextView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import org.json.JSONObject
import testutil.resetAppState
import testutil.waitFor

/**
 * Switching the device account (the Me tab's avatar -> the local account page -> "switch account",
 * SwitchAccountFragment): from a saved local login as admin, the other saved account's row signs in
 * on the device (second port 18001) and a new session replaces the screens; "Add" signs a new
 * account in the same way, and the list keeps one row per account; a rename of the signed-in
 * account (its name row) renames its row.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountFragmentTest {
    /**
     * A fresh directory for each test, used as the server's root.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer
    private lateinit var device: StandInServer.Device

    @Before
    fun setUp() {
        resetAppState()
        MMKV.defaultMMKV().clearAll()
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("app_uuid", "test-uuid")
        server = StandInServer(folder.root)
        // The returned Device's localAccounts map is what the server checks device logins against.
        device = server.addDevice("dev1", "SN1")
        device.localAccounts.apply {
            put("admin", "password1")
            put("bob", "password2")
            // carol is not saved in LocalHistory; only the Add test signs her in.
            put("carol", "password3")
        }
        // dev1 is given a system disk up front.
        server.addDeviceRoutes().systemDisks["dev1"] = "sda1"
        server.addAccountRoutes()
        server.addLoginRoutes()
        server.start(18001)
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
        // Signed in as admin (the address with its port, as the start reads it); bob saved before.
        LocalHistory.saveLocalHistory(RemLocalModel("127.0.0.1", "bob", "password2", "dev1", "FXBOX", "SN1"))
        LocalHistory.saveLocalHistory(RemLocalModel("127.0.0.1:18001", "admin", "password1", "dev1", "FXBOX", "SN1"))
        // Written before the activity starts, together with the saved token below.
        MMKV.defaultMMKV().encode("last_login_type", true)
        // issueKid returns JSON whose "kid" becomes the device token, so the app starts on the
        // main screen instead of the login.
        MMKV.defaultMMKV().encode("device_token", server.issueKid(device, "admin").getString("kid"))
    }

    @After
    fun tearDown() {
        server.stop()
        resetAppState()
    }

    /**
     * Checks identity (!==), so a MainFragment that is still shown from before does not count;
     * with last null, any MainFragment counts.
     */
    private fun mainAfter(activity: MainActivity, last: MainFragment?): MainFragment {
        waitFor("a new main screen") { activity.findFragment(MainFragment::class.java).let { it != null && it !== last } }
        return activity.findFragment(MainFragment::class.java)!!
    }

    /** The Me tab's avatar, then the account page's "switch account". */
    private fun openSwitchList(activity: MainActivity, main: MainFragment): SwitchAccountFragment {
        (main.fragments[2] as MeFragment).binding.civUser.performClick()
        // Commits the move to LocalAccountFragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (activity.findFragment(LocalAccountFragment::class.java)!!.binding.btnSwitch as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The switch list after btnSwitch has been clicked.
        return activity.findFragment(SwitchAccountFragment::class.java)!!
    }

    private fun rows(screen: SwitchAccountFragment) = screen.binding!!.listView.run {
        // A ListView creates child views only when laid out, and childCount counts only those.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun theOtherSavedAccountsRowSignsItInAsANewSession() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = mainAfter(activity, null)
        val token = MMKV.defaultMMKV().decodeString("device_token")
        // Row 1 is bob, the second saved login after admin.
        rows(openSwitchList(activity, main))[1].performClick()

        val next = mainAfter(activity, main)
        // Exactly one MainFragment remains: the old session's screens were replaced, not stacked.
        assertEquals(listOf(next), activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>())
        // bob moves to the front: [admin, bob] becomes [bob, admin].
        assertEquals(listOf("bob", "admin"), LocalHistory.loadLocalHistory().map { it.account })
        // The token changed and is neither null nor empty.
        assertEquals(false, MMKV.defaultMMKV().decodeString("device_token") in listOf(null, "", token))
    }

    @Test
    fun anAddedAccountReplacesTheScreensAndTheListKeepsEachAccountOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = mainAfter(activity, null)
        // The Add button opens LocalLoginFragment over the current session.
        openSwitchList(activity, main).binding!!.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val login = activity.findFragment(LocalLoginFragment::class.java)!!
        (login.binding.etName as EditText).setText("127.0.0.1")
        (login.binding.etIp as EditText).setText("carol")
        (login.binding.etPwd as EditText).setText("password3")
        login.binding.ivLogin.performClick()

        // carol's login replaces the session in the same way as a row click.
        val next = mainAfter(activity, main)
        assertEquals(listOf(next), activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>())
        val saved = LocalHistory.loadLocalHistory()
        // carol goes in front and admin and bob stay in order, each account listed once.
        assertEquals(listOf("carol", "admin", "bob"), saved.map { it.account })
        // The new entry takes the device serial SN1 from the device that answered.
        assertEquals("SN1", saved.first().sn)
    }

    @Test
    fun aRenameOfTheSignedInAccountRenamesItsSavedLogin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (mainAfter(activity, null).fragments[2] as MeFragment).binding.civUser.performClick()
        // Commits the move to the account page.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.findFragment(LocalAccountFragment::class.java)!!
        (page.binding.tvAccount as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The name row opens CreateUserFragment as the edit form.
        val form = activity.findFragment(CreateUserFragment::class.java)!!
        form.binding.etName.setText("owner")
        form.binding.btnOk.performClick()
        // The device now holds the account under its new name, with admin's password.
        waitFor("the new name on the device") { device.localAccounts["owner"] == "password1" }
        // The form closes once the rename is done.
        waitFor("the account page") { !form.isAdded }
        (page.binding.btnSwitch as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findFragment(SwitchAccountFragment::class.java)!!.binding!!.listView.models!!
        // The renamed entry keeps its place ahead of bob and admin is no longer listed.
        assertEquals(listOf("owner", "bob"), list.map { (it as RemLocalModel).account })
    }

    /** The Me tab's avatar: the local account page. */
    private fun accountPage(activity: MainActivity): LocalAccountFragment {
        (mainAfter(activity, null).fragments[2] as MeFragment).binding.civUser.performClick()
        // Commits the move to the account page before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findFragment(LocalAccountFragment::class.java)!!
    }

    @Test
    fun theAccountPagesTwoStepRowShowsWhetherItIsOn() {
        // Turned on before the activity starts, so the page reads the on state when it opens.
        server.enableTwoFactor(device, "admin", "admin@example.com")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = accountPage(activity)
        // The row text is loaded asynchronously, so the test waits for it.
        waitFor("the two-step state") { (page.binding.tvTwoFa as TextView).text.toString() == activity.getString(R.string.local_account_two_factor_on) }
    }

    @Test
    fun theWebLoginsTokenLinksTheCloudAccountShownInTheAccountPage() {
        // The returned account is what server.session uses to build its tokens.
        val cloudAccount = server.addAccount("13800000000", "secret1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = accountPage(activity)
        // A valid token issued by the server for the cloud account.
        webLoginHandsBack(activity, page, server.session(cloudAccount).getString("accessToken"))
        waitFor("the linked account's phone") {
            // Each poll runs the main looper so the page's callbacks can update its views.
            shadowOf(Looper.getMainLooper()).idle()
            (page.binding.tvCloud as TextView).text.toString() == "13800000000"
        }
    }

    @Test
    fun theDeviceListsDontAskAgainBoxSkipsTheSwitchQuestionNextTime() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = accountPage(activity)
        (page.binding.btnBindList as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.CustomDialog).customView
        assertEquals("Don't ask again", dialog.findViewById<TextView>(R.id.tv_cb).text.toString())
        // ll_cb ticks the "Don't ask again" box and btn_cancel closes the dialog.
        dialog.findViewById<View>(R.id.ll_cb).performClick()
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        (page.binding.btnBindList as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cloud login opens with no question in between.
        assertTrue(activity.findFragment(LoginFragment::class.java) != null)
    }

    /** The account page's cloud row opens the web login, which hands [token] to the app (the page's command 3). */
    private fun webLoginHandsBack(activity: MainActivity, page: LocalAccountFragment, token: String) {
        (page.binding.llEdit as View).performClick()
        // nextStartedActivity is the intent the cloud row fired; WebActivity is built from it.
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Command 3 hands the token JSON to the app, the same way the web page would.
        WebActivity.handleCommand(web, 3, JSONObject().put("token", token))
    }

    @Test
    fun aTokenTheDeviceRefusesShowsItsMessageAndThePageStays() {
        // Exceptions thrown on other threads are collected here instead of reaching the default
        // handler; the handler is restored in finally.
        val uncaught = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val page = accountPage(activity)
            // A token the server never issued.
            webLoginHandsBack(activity, page, "no-such-token")
            waitFor("the device's refusal") {
                shadowOf(Looper.getMainLooper()).idle()
                // Other requests' failures may toast after it: any shown toast
                shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "The cloud account's token is invalid" }
            }
            // The refusal must not raise any uncaught exception.
            assertEquals(emptyList<Throwable>(), uncaught)
            // The page stays in front after the refusal.
            assertTrue(page.isResumed)
            // The cloud row still reads "not linked".
            assertEquals(page.getString(R.string.account_cloud_not_linked), (page.binding.tvCloud as TextView).text.toString())
        } finally {
            // Restores the handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
