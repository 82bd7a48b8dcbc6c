/*
 * Drives MainActivity under Robolectric against a local HTTP test server that answers both the
 * cloud calls and the devices' calls. Each test signs in by writing a session token into MMKV and
 * registers devices on the server. It then opens the activity, waits for the screens and taps rows
 * or form buttons. Finally it checks both the screen reached and what the server recorded: cloud
 * users, local accounts and device status. startServer and stopServer bracket every test and reset
 * app state and the LAN property.
 */
package app.device3

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.login.GuideFragment
import app.mime.LocalHistory
import app.login.TwoFactorFragment
import com.maning.pswedittextlibrary.MNPasswordEditText
import app.mime.P2pTunnel
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import androidx.databinding.DataBindingUtil
import app.binding.DeviceItemBinding2
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.DeviceConnectState
import standin.StandInServer
import standin.addAccountRoutes
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addLoginRoutes
import standin.enableTwoFactor
import standin.addSettingsRoutes
import standin.addStorageRoutes
import standin.baysOf
import standin.StandInStorage
import testutil.resetAppState
import testutil.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.time.Duration

/** The device list a cloud sign-in without a chosen device opens: the devices bound to the account. */
@RunWith(RobolectricTestRunner::class)
class BindListFragmentTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets its own server over a
     * fresh temporary directory.
     */
    private val server = StandInServer(Files.createTempDirectory("standin").toFile())

    /**
     * Device-route state returned by addDeviceRoutes. Tests add to its wakeOnLan set and
     * systemDisks map to shape what the device routes report.
     */
    private lateinit var routes: DeviceConnectState

    @Before
    fun startServer() {
        // Resets app state before the server starts, so the activity each test builds begins from
        // cleared storage.
        resetAppState()
        server.start()
        // addSettingsRoutes takes this route state, so the device routes must be added before it.
        routes = server.addDeviceRoutes()
        // What a bound device's main screen asks at its start (system info, disk repair, plug backups).
        server.addSettingsRoutes(routes)
        server.addBackupRoutes()
        // Points the app's cloud calls at this server. onPort18001 rewrites this value after
        // restarting the server on another port.
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        // Drops the discovery address onTheLan may have set, so the next test starts off the LAN.
        System.clearProperty("standin.lan")
        resetAppState()
    }

    /** The phone is on the devices' LAN: the discovery answers, and their HTTP port is the server's. */
    private fun onTheLan() {
        // startDiscovery returns the discovery port, which is joined to the loopback address in
        // the standin.lan property.
        System.setProperty("standin.lan", "127.0.0.1:" + server.startDiscovery())
        // Sets the tunnel's port to the server's HTTP port, so device connections reach the same
        // server that answers the cloud.
        P2pTunnel.instance.port = server.port
    }

    /** Runs the main looper with its clock going (the screens post delayed steps) until [condition] holds. */
    private fun waitTimed(what: String, condition: () -> Boolean) = waitFor(what) {
        // Each poll advances the looper clock by 100 ms, so delayed posts become due. A plain idle
        // would run only what is due at the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** Taps the view [id] of the list's row [position]. */
    private fun tapRow(list: RecyclerView, position: Int, id: Int) {
        // Gives the list a fixed 1080x1920 measure and layout so it creates its view holders.
        // Without a layout, the holder lookup can be null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /**
     * Polls with the clock running until findFragment returns a fragment of the given type, keeps
     * it in found, and uses the class's simple name as the wait label.
     */
    private fun <T : androidx.fragment.app.Fragment> MainActivity.shown(type: Class<T>): T {
        var found: T? = null
        waitTimed(type.simpleName) { findFragment(type).also { found = it } != null }
        return found!!
    }

    /** The bind list of the signed-in account, and its screen once the devices show. */
    private fun bindList(): Pair<MainActivity, BindListFragment> {
        // setup() takes the activity through create, start and resume before the waits begin.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.shown(BindListFragment::class.java)
        // This is a second wait because the fragment can appear before its list has any rows.
        waitFor("the bound devices") { list.binding?.rv?.models?.isNotEmpty() == true }
        return activity to list
    }

    /** Types [text] into the field [id] of [fragment]'s screen. */
    private fun androidx.fragment.app.Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    /**
     * Registers the account, opens a session to take its access token, and stores it as the app's
     * login. The guide flag is set off and the device token is left empty, so the app starts
     * signed in with no chosen device. Returns the user id that tests bind devices to.
     */
    private fun signIn(phone: String): String {
        val account = server.addAccount(phone, "secret")
        val token = server.session(account).getString("accessToken")
        MMKV.defaultMMKV().run {
            encode("login_guide", false)
            encode("last_login_type", false)
            encode("login_token", token)
            encode("device_token", "")
        }
        return account.userId
    }

    /**
     * Like bindList, but it looks the fragment up inside the wait itself and keeps only the
     * DeviceModel rows, dropping any other row kind.
     */
    private fun shownDevices(): List<DeviceModel> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var fragment: BindListFragment? = null
        waitFor("the bound devices") {
            fragment = activity.findFragment(BindListFragment::class.java)
            fragment?.binding?.rv?.models?.isNotEmpty() == true
        }
        return fragment!!.binding.rv.models.orEmpty().filterIsInstance<DeviceModel>()
    }

    @Test
    fun theAccountsBoundDevicesAreListed() {
        val userId = signIn("13800000001")
        // An entry keyed by this user id in cloudUsers binds dev-1 to the account. dev-2 has no
        // entry and must not be listed.
        server.addDevice("dev-1", "SN1", name = "Living room").cloudUsers[userId] = 1L
        server.addDevice("dev-2", "SN2", name = "Someone else's")

        val shown = shownDevices()

        assertEquals(listOf("dev-1"), shown.map { it.deviceId })
        assertEquals("Living room", shown.single().deviceName)
    }

    @Test
    fun eachListedDeviceCarriesItsWakeUpState() {
        val userId = signIn("13800000002")
        server.addDevice("pc-1", "SN3", name = "Study PC").cloudUsers[userId] = 1L
        server.addDevice("pc-2", "SN4", name = "Old PC").cloudUsers[userId] = 1L
        // Only pc-1 is added to the wakeable set, so pc-2 must come back with wakeUpStatus false.
        routes.wakeOnLan += "pc-1"

        val shown = shownDevices()

        // The wake-up row wakes only a device whose state says it can be woken.
        assertEquals(mapOf("pc-1" to true, "pc-2" to false), shown.associate { it.deviceId to it.wakeUpStatus })
    }

    @Test
    fun aNewGenerationDeviceOnTheLanIsCheckedThereAndGetsItsFirstAdmin() {
        val userId = signIn("13800000003")
        val pc = server.addDevice("pc-5", "SN5", "P2", name = "Study PC").apply { cloudUsers[userId] = 1L }
        // The connect after the bind asks for the device's remote-access state and its storage pools.
        server.addAccountRoutes()
        server.addStorageRoutes()
        server.baysOf(pc).storages += StandInStorage("u1", "Storage 1", "basic", emptyList())
        onTheLan()
        val (activity, list) = bindList()

        // Taps the first row's connect control. The device has no local account yet, so the admin
        // setup page is expected.
        tapRow(list.binding!!.rv, 0, R.id.rl_connect)
        val setAdmin = activity.shown(LocalSetAdminFragment::class.java)
        // OK is off until all three are filled; the passwords first, the name last
        val ok = setAdmin.requireView().findViewById<View>(R.id.btn_ok)
        assertFalse(ok.isEnabled)
        setAdmin.type(R.id.et_pwd, "secret123")
        setAdmin.type(R.id.et_confirm, "secret123")
        setAdmin.type(R.id.et_name, "alice")
        assertTrue(ok.isEnabled)
        ok.performClick()

        // Polls the server until alice holds the typed password, which shows that the form's
        // submission reached the device.
        waitTimed("the admin on the device") { pc.localAccounts["alice"] == "secret123" }
        // Signed in, the device's bind page follows, with the device's name, and its Bind still binds
        val name = activity.shown(BindDeviceFragment::class.java).requireView().findViewById<android.widget.TextView>(R.id.tv_device_name)
        // isShown also requires every parent to be visible, so a hidden name view fails even when
        // the text is right.
        assertTrue(name.isShown && name.text.toString() == "Study PC")
        bindOnItsPage(activity, pc, userId)
    }

    @Test
    fun theAdminPagesBackArrowReturnsToTheBindList() {
        val userId = signIn("13800000014")
        server.addDevice("pc-14", "SN14", "P2", name = "Study PC").cloudUsers[userId] = 1L
        onTheLan()
        val (activity, list) = bindList()

        tapRow(list.binding!!.rv, 0, R.id.rl_connect)
        // Reaches the back arrow through the page's binding, inside its included title bar.
        val back = activity.shown(LocalSetAdminFragment::class.java).binding.includeTitlebar.ivBack
        assertTrue(back.isShown)
        back.performClick()
        // Runs the click's posted work first, so the not-finishing check sees that Back popped the
        // page rather than closing the activity.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        // The last fragment in the manager must be the bind list again.
        waitTimed("the bind list again") { activity.supportFragmentManager.fragments.lastOrNull() is BindListFragment }
    }

    @Test
    fun anOldDevicesLocalAccountIsGivenANewPasswordBeforeUse() {
        val userId = signIn("13800000004")
        // bob exists with an old password and is marked for reset with a token, so connect is
        // expected to open the reset page instead of admin setup.
        val pc = server.addDevice("pc-6", "SN6", "P2", name = "Old PC").apply {
            cloudUsers[userId] = 1L
            localAccounts["bob"] = "old"
            resetAccount = "bob"
            resetToken = "reset-1"
        }
        // The connect asks for the device's remote-access state and its storage pools.
        server.addAccountRoutes()
        server.addStorageRoutes()
        server.baysOf(pc).storages += StandInStorage("u1", "Storage 1", "basic", emptyList())
        onTheLan()
        val (activity, list) = bindList()
        // No local login history exists before the reset.
        assertEquals(emptyList<Any>(), LocalHistory.loadLocalHistory())

        tapRow(list.binding!!.rv, 0, R.id.rl_connect)
        val reset = activity.shown(ResetLocalFragment::class.java)
        // OK is off until both passwords are filled
        val ok = reset.requireView().findViewById<View>(R.id.btn_ok)
        assertFalse(ok.isEnabled)
        reset.type(R.id.et_pwd, "newpass12")
        reset.type(R.id.et_confirm, "newpass12")
        ok.performClick()

        // Both conditions must hold: the new password is stored and the server has cleared the
        // reset marker.
        waitTimed("the new password on the device") { pc.localAccounts["bob"] == "newpass12" && pc.resetAccount == null }
        // The new session starts alone (no bind list or reset page under it) and connects as the reset account.
        activity.shown(MainFragment::class.java)
        // Only fragments placed in android.R.id.content are compared, so the stack must be exactly
        // ConnectFragment then MainFragment.
        assertEquals(listOf(ConnectFragment::class.java, MainFragment::class.java), activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        // The session's local user must be the reset account, not a new admin.
        assertEquals("bob", activity.getUserInfo().localUser?.local_account)
    }

    @Test
    fun wakingAnOfflineComputerWakesItThroughItsAgent() {
        val userId = signIn("13800000005")
        // status starts at 2, and the test later waits for it to become 1, which its wait label
        // names the device awake.
        val pc = server.addDevice("pc-7", "SN7", "P2", name = "Study PC").apply { cloudUsers[userId] = 1L; status = 2 }
        routes.wakeOnLan += "pc-7"
        // Its remote access is open: the cloud knows it by its remote id.
        server.addAccountRoutes()
        // POSTs a kid issued for the device's admin to the transfer/open route. The 200 must
        // arrive before the app starts, so the cloud already knows the device when the wake-up
        // runs.
        val open = URL(server.baseUrl + "/fixer/v1/transfer/open").openConnection() as HttpURLConnection
        open.requestMethod = "POST"
        open.doOutput = true
        open.outputStream.use { it.write("{\"kid\":\"${server.issueKid(pc, "admin").getString("kid")}\"}".toByteArray()) }
        assertEquals(200, open.responseCode)
        val (activity, list) = bindList()

        // Taps the row's wake-up control, not connect.
        tapRow(list.binding!!.rv, 0, R.id.rl_wakeup)

        waitTimed("the device awake") { pc.status == 1 }
        waitTimed("the wake-up screen's success") {
            // Reads the message view of the latest custom toast. A toast without a tv_message view
            // gives null and keeps the wait going.
            ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.tv_message)?.text?.toString() == activity.getString(R.string.login_wakeup_success)
        }
    }

    /** The guide's add device, its LAN search, and Connect on the device found; the app and the search page. */
    private fun connectFromTheGuide(): Pair<MainActivity, SearchDeviceFragment> {
        // Overrides the guide flag that signIn writes as false, so the app starts on GuideFragment
        // even when signed in.
        MMKV.defaultMMKV().encode("login_guide", true)
        // The LAN must be up before the search runs, or the search list never fills.
        onTheLan()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.shown(GuideFragment::class.java).requireView().findViewById<View>(R.id.btn_add).performClick()
        activity.shown(AddDeviceGuideFragment::class.java).requireView().findViewById<View>(R.id.btn_search).performClick()
        val search = activity.shown(SearchDeviceFragment::class.java)
        waitTimed("the device found") { search.binding?.rv?.models?.isNotEmpty() == true }
        // Connects to the first device the search found.
        tapRow(search.binding!!.rv, 0, R.id.btn_connect)
        return activity to search
    }

    @Test
    fun aDeviceFoundBySearchingTheLanGoesOnToItsAdminSetup() {
        // This device is bound to no account and has no local account, so Connect leads to admin
        // setup.
        server.addDevice("nas-8", "SN8", name = "New NAS")
        val (activity, search) = connectFromTheGuide()
        val row = search.binding!!.rv.findViewHolderForAdapterPosition(0)!!.itemView
        // Reads the row's nickname through the DeviceItemBinding2 attached to the row view.
        assertEquals("New NAS", DataBindingUtil.getBinding<DeviceItemBinding2>(row)!!.tvNickName.text.toString())

        activity.shown(LocalSetAdminFragment::class.java)
    }

    /** The bind page's Bind: the device ends bound to the account [userId] and its main screen opens. */
    private fun bindOnItsPage(activity: MainActivity, device: StandInServer.Device, userId: String) {
        activity.shown(BindDeviceFragment::class.java).requireView().findViewById<View>(R.id.btn_bind).performClick()
        // Waits until the server records the account in cloudUsers before expecting the main
        // screen.
        waitTimed("the device bound to the account") { device.cloudUsers.containsKey(userId) }
        activity.shown(MainFragment::class.java)
    }

    @Test
    fun aSignedInUserBindsTheDeviceWhoseAdminHeSetToTheAccountAndItsMainScreenOpens() {
        val userId = signIn("13800000009")
        val nas = server.addDevice("nas-9", "SN9", name = "New NAS")
        val (activity, _) = connectFromTheGuide()
        val setAdmin = activity.shown(LocalSetAdminFragment::class.java)
        setAdmin.type(R.id.et_name, "carol")
        setAdmin.type(R.id.et_pwd, "secret123")
        setAdmin.type(R.id.et_confirm, "secret123")
        setAdmin.requireView().findViewById<View>(R.id.btn_ok).performClick()

        bindOnItsPage(activity, nas, userId)
    }

    /** The local login tries the device's ports 8000 and 18001: the device answers on the second. */
    private fun onPort18001() {
        // Restarts the same server on 18001. baseUrl changes with the port, so cloud_endpoint is
        // written again.
        server.stop()
        server.start(18001)
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
    }

    /** The guide's LAN search, Connect, and the device's login as [account]; the app. */
    private fun logInFromTheGuide(account: String): MainActivity {
        val (activity, _) = connectFromTheGuide()
        val login = activity.shown(app.login.LocalLoginFragment::class.java)
        // The account name is typed into the et_ip field.
        login.type(R.id.et_ip, account)
        login.type(R.id.et_pwd, "secret123")
        login.requireView().findViewById<View>(R.id.btn_ok).performClick()
        return activity
    }

    @Test
    fun aSignedInUserWhoLogsInToADeviceWithAnAdminBindsItToTheAccountAndItsMainScreenOpens() {
        onPort18001()
        val userId = signIn("13800000010")
        val nas = server.addDevice("nas-10", "SN10", name = "Shared NAS").apply { localAccounts["dave"] = "secret123" }

        bindOnItsPage(logInFromTheGuide("dave"), nas, userId)
    }

    @Test
    fun aSignedInUserWhoseDeviceAccountHasTwoFactorBindsItOnItsPageAfterTheCode() {
        onPort18001()
        // Login routes are needed for the two-factor step that follows the device's login.
        server.addLoginRoutes()
        val userId = signIn("13800000011")
        val nas = server.addDevice("nas-11", "SN11", name = "Shared NAS").apply { localAccounts["erin"] = "secret123" }
        // The server keeps the code it sends for erin under the given address, and the code step
        // reads it back from sentCodes.
        server.enableTwoFactor(nas, "erin", "erin@example.com")
        val activity = logInFromTheGuide("erin")
        val step = activity.shown(TwoFactorFragment::class.java)
        (step.binding!!.et as MNPasswordEditText).setText(server.sentCodes.getValue("erin@example.com"))
        step.binding!!.btnOk.performClick()

        bindOnItsPage(activity, nas, userId)
    }

    @Test
    fun aSecondAccountBindsADeviceAnotherIsHostOfAsOneMoreUser() {
        onPort18001()
        val hostId = signIn("13800000012")
        // The second sign-in replaces the stored login token, so the app runs as this account
        // while the first account is the host.
        val userId = signIn("13800000013")
        val nas = server.addDevice("nas-13", "SN13", name = "Shared NAS").apply {
            localAccounts["frank"] = "secret123"
            hostUserId = hostId
            cloudUsers[hostId] = 1L
        }
        // The host's first connect set the device's system disk.
        routes.systemDisks["nas-13"] = "sda1"

        bindOnItsPage(logInFromTheGuide("frank"), nas, userId)
        // Binding as a further user must leave hostUserId on the first account.
        assertEquals(hostId, nas.hostUserId)
    }
}
