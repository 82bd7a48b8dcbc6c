/*
 * Runs MainActivity with no saved login, so LocalLoginFragment is its first screen, against a
 * StandInServer started on port 18001 that holds one device and its local accounts. Tests either
 * call login(), which fills the address, account and password fields, clicks ivLogin and waits for
 * a condition the caller supplies, or call start() and drive one control of the page. Outcomes are
 * read from the fragments shown, the MMKV keys device_token, local_password and app_language,
 * LocalHistory entries and toasts. Tests that continue to the main screen first call
 * mainScreenRoutes(), which adds the device, settings, backup, account and home routes and points
 * cloud_endpoint at the server.
 */
package app.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.MeFragment
import app.backup.MainFragment
import app.device3.ConnectFragment
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import com.drake.brv.utils.models
import app.device3.LoginGuideFragment
import app.mime.LocalHistory
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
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
import standin.CenterApp
import standin.StandInServer
import standin.addAccountRoutes
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addHomeRoutes
import standin.addLoginRoutes
import standin.addSettingsRoutes
import standin.enableTwoFactor
import com.maning.pswedittextlibrary.MNPasswordEditText
import testutil.resetAppState
import testutil.waitFor

/**
 * The device login (LocalLoginFragment, MainActivity's first screen without a saved login): the
 * device address, account and password typed, the login button; the device answers on its
 * second port (18001) after the first (8000) refuses.
 */
@RunWith(RobolectricTestRunner::class)
class LocalLoginFragmentTest {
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
        // Written before any activity starts, so the app reads this id and not a generated one.
        MMKV.defaultMMKV().encode("app_uuid", "test-uuid")
        server = StandInServer(folder.root)
        // The returned Device exposes the device's local accounts, which the server checks logins
        // against.
        device = server.addDevice("dev1", "SN1")
        // admin with password1 is the only account, so any other password is refused.
        device.localAccounts["admin"] = "password1"
        // Listens on 18001 only; the app reaches it at the address typed, on that port.
        server.start(18001)
    }

    @After
    fun tearDown() {
        server.stop()
        resetAppState()
    }

    /**
     * Builds and resumes the activity, then idles so its first fragment is in place before the
     * caller looks it up.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /** Logs in from the login screen, then waits [until] its result shows (by default the connect screen). */
    private fun login(
        password: String, address: String = "127.0.0.1",
        until: (MainActivity) -> Boolean = { it.findFragment(ConnectFragment::class.java) != null },
        before: (LocalLoginFragment) -> Unit = {},
    ): MainActivity {
        // Each call builds its own MainActivity, so a test calls login() at most once.
        val activity = start()
        val screen = activity.findFragment(LocalLoginFragment::class.java)!!
        // Runs on the login page before typing; the remember-row test clicks the remember row
        // here.
        before(screen)
        (screen.binding.etName as EditText).setText(address)
        (screen.binding.etIp as EditText).setText("admin")
        (screen.binding.etPwd as EditText).setText(password)
        // Submits the login; what follows depends on the server's answer.
        screen.binding.ivLogin.performClick()
        // Polls `until` with this activity until it holds.
        waitFor("the login's result") { until(activity) }
        return activity
    }

    @Test
    fun theDeviceAccountLogsInAndOpensTheConnectScreen() {
        // With the default `until`, returns once ConnectFragment is shown.
        val activity = login("password1")
        assertNotNull(activity.findFragment(ConnectFragment::class.java))
        // True only when a non-empty token was saved.
        assertEquals(true, MMKV.defaultMMKV().decodeString("device_token").isNullOrEmpty().not())
        // The newest LocalHistory entry is the account just used.
        assertEquals("admin", LocalHistory.loadLocalHistory().first().account)
    }

    @Test
    fun aWrongPasswordStaysOnTheLoginScreenWithTheDevicesAnswer() {
        // The device's error code, in the app's toast view (no error texts synced yet).
        val activity = login("password2", until = { ShadowToast.showedCustomToast(it.getString(R.string.unknow_error_code, "20001"), R.id.tv_message) })
        // Wrong password: the connect screen never opens and no token key is written.
        assertNull(activity.findFragment(ConnectFragment::class.java))
        assertNull(MMKV.defaultMMKV().decodeString("device_token"))
    }

    @Test
    fun anAccountWithTwoFactorOnLogsInWithTheCodeSentToItsContact() {
        // These routes are what let the server send the two-step code recorded in sentCodes.
        server.addLoginRoutes()
        // Turns on two-step for admin, with its code going to the given contact address.
        server.enableTwoFactor(device, "admin", "ann@example.com")
        // The login pauses on TwoFactorFragment instead of the connect screen.
        val activity = login("password1", until = { it.findFragment(TwoFactorFragment::class.java) != null })
        val step = activity.findFragment(TwoFactorFragment::class.java)!!
        // The token is only saved after the code is accepted.
        assertNull(MMKV.defaultMMKV().decodeString("device_token"))
        (step.binding!!.et as MNPasswordEditText).setText(server.sentCodes.getValue("ann@example.com"))
        // Here the code is confirmed with btnOk, not sent on the last digit.
        step.binding!!.btnOk.performClick()
        waitFor("the connect screen") { activity.findFragment(ConnectFragment::class.java) != null }
        // After the code, the device token is saved as in a plain login.
        assertEquals(true, MMKV.defaultMMKV().decodeString("device_token").isNullOrEmpty().not())
    }

    /** The routes that the connect steps and the main screen call. */
    private fun mainScreenRoutes(): standin.DeviceConnectState {
        // The returned state holds systemDisks, read by the address test.
        val disks = server.addDeviceRoutes()
        // What the main screen asks at its start (system info, disk repair, plug backups).
        server.addSettingsRoutes(disks)
        server.addBackupRoutes()
        server.addAccountRoutes()
        // One app in dev1's list, which ProcessManagementActivity later shows.
        server.addHomeRoutes().appsOf("dev1").add(CenterApp("alist", "AList", status = 1))
        // The connect steps' cloud calls (function list, error texts) go to this server too.
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
        // Returned so tests can check which system disk the connect set.
        return disks
    }

    @Test
    fun theMeTabShowsTheDeviceAccountsNameAndTheAppsVersion() {
        mainScreenRoutes()
        val activity = login("password1")
        // MainFragment appears only after the connect steps have run against these routes.
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
        val main = activity.findFragment(MainFragment::class.java)!!
        // rb_me switches MainFragment to its Me tab.
        main.requireView().findViewById<View>(R.id.rb_me).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // MeFragment is a child of MainFragment, so it is found through the main screen and not
        // the activity.
        val me = main.findChildFragment(MeFragment::class.java)!!.binding
        // The user name shown is the device account typed at login.
        assertEquals("admin", me.tvUserName.text.toString())
        assertEquals("V2.1.0", me.tvAppVersion.text.toString()) // the manifest's version
    }

    @Test
    fun aDeviceTypedByNameIsReachedAtThatAddressOnceConnected() {
        val disks = mainScreenRoutes()
        // The device is typed as "localhost" rather than an IP address.
        val activity = login("password1", "localhost")
        // Also waits for ServerConfig.host, because the main screen can appear before the host is
        // set.
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null && ServerConfig.host == "localhost" }
        // The base address joins the typed host with 18001, the port the device answered on.
        assertEquals("http://localhost:18001", ServerConfig.baseAddress())
        // The device's ports (getPortInfo) were read as its answer: no "could not read" toast.
        val parseError = activity.getString(R.string.net_parse_error)
        // Compares the text of every shown toast's tv_message with the parse-error string.
        assertTrue(shadowOf(activity.application).shownToasts.none { it.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == parseError })
        // The device had no system disk: the admin's connect set one (the disk list asked with the session's kid).
        assertEquals("sda1", disks.systemDisks["dev1"])

        // A separate activity built with no extra setup; it lists apps using the session already
        // saved.
        val processes = Robolectric.buildActivity(ProcessManagementActivity::class.java).setup().get()
        val list = processes.binding.rvProcess as RecyclerView
        // The list fills asynchronously, so the test waits for the adapter's models.
        waitFor("the device's apps") { list.models.orEmpty().isNotEmpty() }
        // Exactly one app, the one added in mainScreenRoutes, with its display name.
        assertEquals(listOf("AList"), list.models!!.map { (it as AppModel).name })
    }

    @Test
    fun theRememberRowKeepsThePasswordWithTheSavedLogin() {
        // Passed as `before`, so the remember row is ticked before the fields are filled and
        // submitted.
        login("password1") { it.requireView().findViewById<View>(R.id.rl_remember).performClick() }
        // Ticking the row saves local_password as true.
        assertEquals(true, MMKV.defaultMMKV().decodeBool("local_password"))
        // With the row ticked, the password is saved in the history entry too.
        assertEquals("password1", LocalHistory.loadLocalHistory().first().pwd)
    }

    @Test
    fun theForgottenPasswordLinkOpensItsGuideWhoseButtonOpensTheReset() {
        val activity = start()
        // tv_forget opens ForgetGuideFragment.
        activity.findFragment(LocalLoginFragment::class.java)!!.requireView().findViewById<View>(R.id.tv_forget).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The guide's ivBack is its button that goes on to the reset screen.
        activity.findFragment(ForgetGuideFragment::class.java)!!.binding!!.titleBar.ivBack.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The reset screen is identified by its title text.
        assertEquals("Reset password", activity.findFragment(ResetPasswordFragment2::class.java)!!.binding!!.titleBar.titleText.text.toString())
    }

    @Test
    fun theHelpIconsPopupOpensTheLoginGuide() {
        val activity = start()
        // languageLayout opens a popup whose tv_guide item leads to the login guide.
        activity.findFragment(LocalLoginFragment::class.java)!!.binding.titleBar.languageLayout.performClick()
        val popup = shadowOf(activity.application).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.tv_guide).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing the item also dismisses the popup.
        assertEquals(false, popup.isShowing)
        assertNotNull(activity.findFragment(LoginGuideFragment::class.java))
    }

    @Test
    fun aLanguageChosenOnTheLoginPageShowsOnItsTitle() {
        val activity = start()
        // Kept so the finally block can restore the default locale for later tests.
        val before = java.util.Locale.getDefault()
        try {
            activity.findFragment(LocalLoginFragment::class.java)!!.binding.titleBar.languageText.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The last running DialogX dialog is the language list just opened.
            val rv = (com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.CustomDialog)
                .customView.findViewById<RecyclerView>(R.id.rv)
            // Without measure and layout the RecyclerView creates no rows and
            // findViewHolderForAdapterPosition returns null.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            // Position 1 is the second entry of R.array.app_language, matched against the title
            // below.
            rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The app is recreated in the language: its login page alone, its title naming the language.
            val now = com.dalmerix.cloud.App.instance.activities.last() as MainActivity
            assertEquals(listOf(LocalLoginFragment::class.java), now.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
            val title = now.findFragment(LocalLoginFragment::class.java)!!.binding.titleBar.languageText.text.toString()
            // The title shows the same array entry that was chosen, entry 1.
            assertEquals(activity.resources.getStringArray(R.array.app_language)[1], title)
        } finally {
            // Removes the saved choice so the next test starts in the default language.
            MMKV.defaultMMKV().removeValueForKey("app_language")
            java.util.Locale.setDefault(before)
            // Puts the application's resource configuration back to the saved locale as well.
            activity.application.resources.run { configuration.setLocale(before); updateConfiguration(configuration, displayMetrics) }
        }
    }
}
