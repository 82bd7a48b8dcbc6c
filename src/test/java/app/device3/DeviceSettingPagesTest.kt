/*
 * Opens the device's settings pages over the main screen of a started app, and checks what each
 * page shows and what it sends, by reading the test server's recorded state. setUp builds a device
 * of type P2, registers every route group the pages use, adds one storage and a hotspot, makes the
 * account the host, and starts MainActivity, waiting for the main screen before any test runs.
 * Pages open either through open(), which navigates straight to them, or through Me tab rows via
 * openMeRow and tapRow. Most waits also drain the main looper, because the replies land off the
 * main thread and post back to it. tearDown dismisses the dialogs still running before it stops
 * the device.
 */
package app.device3

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import app.backup.MainFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileProtocolModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DeviceConnectState
import standin.DeviceSettings
import standin.FirmwareOffer
import standin.StandInStorage
import standin.addBackupRoutes
import standin.addFilesRoutes
import standin.addSpaceRoutes
import standin.addDeviceRoutes
import standin.plugBackupOf
import standin.addLoginRoutes
import standin.addSettingsRoutes
import standin.addStorageRoutes
import standin.baysOf
import testutil.TestDevice
import testutil.waitFor

/** The device's settings pages (the Me tab's and the home page's entries), from the app's start: each shows what the device answers. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingPagesTest {
    private lateinit var test: TestDevice
    /**
     * Route state from addDeviceRoutes, also passed to addSettingsRoutes; it holds hotspots,
     * wake-on-LAN, firmware offers and OTA updates, keyed by the device id "dev1".
     */
    private lateinit var connect: DeviceConnectState
    /**
     * Route state for the settings pages: sleep prevention, restart counts, Samba, Wi-Fi off and
     * file protocols, each keyed by "dev1".
     */
    private lateinit var settings: DeviceSettings
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // The type P2 is what theDeviceInfoPageShowsTheDevice later reads back as the device type.
        test = TestDevice("P2")
        connect = test.server.addDeviceRoutes()
        settings = test.server.addSettingsRoutes(connect)
        test.server.addLoginRoutes()
        test.server.addStorageRoutes()
        test.server.addBackupRoutes()
        test.server.addSpaceRoutes()
        test.server.addFilesRoutes()
        test.server.baysOf(test.device).storages += StandInStorage("u1", "Storage 1", "basic", emptyList())
        // As in ConnectFragmentTest, the host account takes the admin path that reaches the main
        // screen.
        test.device.hostUserId = test.account.userId
        // The device opens a Wi-Fi hotspot (WLAN)
        connect.hotspots["dev1"] = "nas-wlan" to "wlanpass1"
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", test.server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Every test begins only once the main screen exists.
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
    }

    @After
    fun tearDown() {
        // Dismisses only the CustomDialog and MessageDialog entries; any other running dialog type
        // stays.
        BaseDialog.getRunningDialogList().forEach { (it as? CustomDialog)?.dismiss(); (it as? MessageDialog)?.dismiss() }
        test.stop()
    }

    /** Says yes to the question [message] once it shows. */
    private fun yesTo(message: Int) {
        val question = activity.getString(message)
        // Waits for any running message dialog whose text equals the question, then clicks the
        // positive button of the last such dialog, so a newer duplicate is the one that gets
        // answered.
        waitFor("the question") { BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().any { it.message == question } }
        BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().last { it.message == question }.dialogImpl.btnSelectPositive.performClick()
    }

    /** [page] opened over the main screen as its entry opens it. */
    private fun <T : Fragment> open(page: T): T {
        // Each page gets an empty arguments bundle before navigate; a single idle creates its
        // view, but its data may still be loading, so callers wait on what it shows.
        activity.navigate(page.apply { arguments = Bundle() })
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    @Test
    fun theNetworkPageShowsTheWiredAddress() {
        val page = open(NetworkSettingsFragment())
        waitFor("the wired address") { page.binding.wanIp.text.toString() == "127.0.0.1" }
        // The bar's refresh reads it again.
        page.binding.wanIp.text = ""
        page.binding.includeTitleBar.rlRefresh.performClick()
        waitFor("the address read again") { page.binding.wanIp.text.toString() == "127.0.0.1" }
    }

    @Test
    fun theHardwarePageShowsTheSleepAndWakeUpStates() {
        settings.preventSleep += "dev1"
        connect.wakeOnLan += "dev1"
        val page = open(DeviceSettingFragment())
        waitFor("the sleep switch") { page.binding.sbSleep.isChecked }
        waitFor("the wake-up state") { page.binding.tvWakeup.text.toString() == activity.getString(R.string.file_efs_enable) }
        assertEquals(android.view.View.VISIBLE, page.binding.rlSleep.visibility)
    }

    /** The hardware page's Restart said yes to, its progress dialog showing. */
    private fun restarting(): DeviceSettingFragment {
        val page = open(DeviceSettingFragment())
        page.binding.rlReboot.performClick()
        yesTo(R.string.device_reboot_dialog_message)
        // restarts counts the requests per device; exactly 1 means a single restart was sent.
        waitFor("the restart") { settings.restarts["dev1"] == 1 }
        // Idling inside the poll lets the dialog's posted progress updates reach its view; a text
        // ending in % shows that the progress has started.
        waitFor("the restart's progress") {
            shadowOf(Looper.getMainLooper()).idle()
            page.dialog?.isShow == true && page.dialog!!.getCustomView().findViewById<android.widget.TextView>(R.id.tv_progress).text.endsWith("%")
        }
        return page
    }

    /**
     * Classes of the fragments in the content container, which holds the full-screen pages, in
     * manager order.
     */
    private fun screens() = activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass }

    @Test
    fun theHardwarePagesRebootShowsItsProgressThenConnectsAnew() {
        val old = activity.findFragment(MainFragment::class.java)!!
        val page = restarting()
        val dialog = page.dialog!!.getCustomView() as android.view.ViewGroup
        // The first child of the dialog's custom view is its title text.
        assertEquals(activity.getString(R.string.device_rebooting), (dialog.getChildAt(0) as android.widget.TextView).text.toString())
        // Advances the main looper's clock 61 seconds, so the delayed work of the reboot wait runs
        // now rather than in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        // The connect page and its new main screen alone, as at the app's start: Back reaches neither old page.
        waitFor("a new main screen") { shadowOf(Looper.getMainLooper()).idle(); activity.findFragment(MainFragment::class.java).let { it != null && it != old && it.isResumed } }
        assertEquals(listOf(ConnectFragment::class.java, MainFragment::class.java), screens())
        assertTrue(!page.isAdded && !old.isAdded)
    }

    @Test
    fun theRestartsLogOutOpensTheLoginPageAlone() {
        // Logout from the restart dialog must leave only the login page and set the stored device
        // token to the empty string.
        restarting().dialog!!.getCustomView().findViewById<android.view.View>(R.id.btn_logout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(app.login.LocalLoginFragment::class.java), screens())
        assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
    }

    @Test
    fun theHardwarePagesShutdownAsksThenShutsTheDeviceDownAndLogsOut() {
        val page = open(DeviceSettingFragment())
        page.binding.rlShutdown.performClick()
        yesTo(R.string.device_shutdown_dialog_message)
        // Waits for the device status the shutdown request sets, then for the login page, draining
        // the looper on each poll.
        waitFor("the device offline") { test.device.status == 2 }
        waitFor("the login screen") { shadowOf(Looper.getMainLooper()).idle(); activity.findFragment(app.login.LocalLoginFragment::class.java) != null }
    }

    /** The Me tab's row named [name], tapped. */
    private fun openMeRow(name: Int) {
        val main = activity.findFragment(MainFragment::class.java)!!
        // Selects the Me tab by its radio button, then finds the MeFragment child inside the main
        // screen.
        main.requireView().findViewById<android.view.View>(R.id.rb_me).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = main.findChildFragment(app.account.MeFragment::class.java)!!.binding.rvDevice
        // Rows are matched by their shown text against the string resource; a missing name gives
        // index -1, which passes tapRow's wait and then fails on the missing view holder.
        rows.tapRow(rows.models!!.indexOfFirst { (it as com.dalmerix.cloud.bean.ImageNameModel).name == activity.getString(name) })
    }

    /** The network page as Me's Network settings row opens it, its hotspot read. */
    private fun networkPage(): NetworkSettingsFragment {
        openMeRow(R.string.home_device_net_setting)
        val page = activity.findFragment(NetworkSettingsFragment::class.java)!!
        // The hotspot name seeded in setUp, nas-wlan, marks the page's read as done.
        waitFor("the hotspot") { shadowOf(Looper.getMainLooper()).idle(); page.binding.tvWlanName.text.toString() == "nas-wlan" }
        assertEquals(android.view.View.VISIBLE, page.binding.rlWlan.visibility)
        return page
    }

    @Test
    fun theSystemServicesResetTakesTheDevicePasswordAndEndsOnTheLocalLoginAlone() {
        // Adds a local admin account whose password answers the reset prompt; the test later
        // expects every local account to be gone.
        test.device.localAccounts["admin"] = "adminpw1"
        // The system service row opens AboutFragment; its view d starts the reset, and a confirm
        // dialog comes before the password prompt.
        openMeRow(R.string.me_system_service)
        (activity.findFragment(app.account.AboutFragment::class.java)!!.binding.d as android.view.View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<android.view.View>(R.id.btn_ok).performClick()
        // The password prompt is recognized by the et field in the last running custom dialog.
        waitFor("the password prompt") { (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<android.view.View>(R.id.et) != null }
        val prompt = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        prompt.findViewById<android.widget.EditText>(R.id.et).setText("adminpw1")
        prompt.findViewById<android.view.View>(R.id.btn_ok).performClick()
        waitFor("the reset's progress") { activity.findFragment(SystemResetFragment::class.java) != null }
        // The page asks every 2 s until the device is done; then the local login opens, none of the old session's pages under it.
        waitFor("the reset's end") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); activity.findFragment(SystemResetFragment::class.java) == null }
        assertEquals(listOf(app.login.LocalLoginFragment::class.java), screens())
        // The reset must also empty the device's local accounts.
        assertTrue(test.device.localAccounts.isEmpty())
    }

    @Test
    fun theNetworkPagesHotspotNameRowRenamesTheHotspot() {
        val page = networkPage()
        // The name row opens NicknameEditFragment, filled in with the current name.
        page.binding.rlWlanName.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val edit = activity.findFragment(app.account.NicknameEditFragment::class.java)!!
        assertEquals("nas-wlan", edit.binding.editText.text.toString())
        edit.binding.editText.setText("nas-home")
        edit.binding.okButton.performClick()
        // Each hotspot entry pairs a name with a password; only the name part may change.
        waitFor("the new name") { connect.hotspots["dev1"] == "nas-home" to "wlanpass1" }
        // Back on the network page, the row shows the new name and no loading dialog stays.
        waitFor("the page with the new name") { shadowOf(Looper.getMainLooper()).idle(); !edit.isAdded && page.binding.tvWlanName.text.toString() == "nas-home" }
        assertTrue(page.isResumed)
    }

    @Test
    fun theNetworkPagesHotspotPasswordRowSetsANewPasswordWhoseConfirmWaitsForIt() {
        networkPage().binding.rlWlanPwd.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.findFragment(app.account.WlanPasswordFragment::class.java)!!
        // Confirm stays off while the password field is empty and turns on once text is typed.
        assertTrue(!(form.binding.a as android.view.View).isEnabled)
        (form.binding.c as android.widget.EditText).setText("newpass12")
        assertTrue((form.binding.a as android.view.View).isEnabled)
        (form.binding.a as android.view.View).performClick()
        // The name stays, and only the password part of the pair changes.
        waitFor("the new password") { connect.hotspots["dev1"] == "nas-wlan" to "newpass12" }
    }

    @Test
    fun theNetworkPagesHotspotSwitchTurnsTheHotspotOff() {
        val page = networkPage()
        // The hotspot seeded in setUp shows as on; a single click must add dev1 to wlanOff.
        assertTrue(page.binding.sb.isChecked)
        page.binding.sb.performClick()
        waitFor("the hotspot off") { "dev1" in settings.wlanOff }
    }

    @Test
    fun theHardwarePagesSleepSwitchKeepsTheDeviceAwake() {
        val page = open(DeviceSettingFragment())
        // The row turning visible marks the loaded state; preventSleep starts without dev1 here,
        // unlike the hardware page test that seeds it.
        waitFor("the sleep state") { shadowOf(Looper.getMainLooper()).idle(); page.binding.rlSleep.visibility == android.view.View.VISIBLE }
        page.binding.sbSleep.performClick()
        waitFor("the device kept awake") { "dev1" in settings.preventSleep }
    }

    @Test
    fun theDeviceInfoPageShowsTheDevice() {
        val page = open(PcnasInfoFragment())
        waitFor("the serial number") { page.binding.tvSn.text.toString() == "SN0001" }
        // P2 is the type given to TestDevice in setUp.
        assertEquals("P2", page.binding.tvDeviceType.text.toString())
    }

    @Test
    fun theFirmwarePageShowsTheRunningVersion() {
        val page = open(FwVersionFragment())
        // The running firmware 1.0.0, formatted through the fw_version string resource.
        waitFor("the version") { page.binding!!.versionText.text.toString() == activity.getString(R.string.fw_version, "1.0.0") }
    }

    @Test
    fun theFirmwarePageOffersTheCloudsNewerFirmwareAndItsUpdateButtonInstallsIt() {
        // An offer newer than the running 1.0.0 is what makes the update button visible.
        connect.firmwareOffers["dev1"] = FirmwareOffer("1.1.0", "Faster transfers", 1024)
        val page = open(FwVersionFragment())
        waitFor("the offer") { shadowOf(Looper.getMainLooper()).idle(); page.binding!!.actionButton.visibility == android.view.View.VISIBLE }
        assertEquals(activity.getString(R.string.ota_version, "1.1.0"), page.binding!!.tvOtaVersion.text.toString())
        page.binding!!.actionButton.performClick()
        // Both the device's firmware version and a recorded OTA update must change.
        waitFor("the device's update") { connect.firmwareOf("dev1") == "1.1.0" && connect.otaUpdates.containsKey("dev1") }
    }

    @Test
    fun theSambaPageShowsTheShareAccount() {
        // The Samba entry is a triple of a flag 1, the account and the password; the page's switch
        // must show on and keep the password.
        settings.samba["dev1"] = Triple(1, "13800000000", "smbpass")
        val page = open(SambaFragment())
        waitFor("the share account") { (page.binding.switchButton as com.kyleduo.switchbutton.SwitchButton).isChecked }
        assertEquals("smbpass", page.password)
    }

    @Test
    fun theSdBackupPageShowsItsSettingsAndItsSwitchTurnsTheBackupOff() {
        // Creates the Backup folder on the device's disk and enables plug backup pointing at it.
        java.io.File(test.device.folder, "Backup").mkdirs()
        plugBackupOf(test.device).apply { enabled = true; defaultPath = "/Backup" }
        val page = open(backup.SdBackupFragment())
        waitFor("the switch") { page.binding.sbBackup.isChecked }
        assertTrue(page.binding.tvLocation.text.toString().endsWith("Backup"))
        // Setting isChecked directly, with no click, is enough for the device's backup to go off.
        page.binding.sbBackup.isChecked = false
        waitFor("the device's switch") { !plugBackupOf(test.device).enabled }
    }

    /**
     * Waits until the adapter holds the position, forces a measure and a layout at 1080 by 1920 so
     * that row has a bound view holder, then clicks the row's item view and drains the looper.
     */
    private fun androidx.recyclerview.widget.RecyclerView.tapRow(position: Int) {
        waitFor("row $position") { shadowOf(Looper.getMainLooper()).idle(); (adapter?.itemCount ?: 0) > position }
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSdBackupLocationPickedInASpacesFolderIsKeptByTheDeviceAndShown() {
        java.io.File(test.device.folder, "Backup").mkdirs()
        plugBackupOf(test.device).enabled = true
        // Waits until MainFragment's view model holds the device's spaces before the page opens.
        waitFor("the device's spaces") { shadowOf(Looper.getMainLooper()).idle(); activity.findFragment(MainFragment::class.java)!!.mainViewModel.spaceList().isNotEmpty() }
        val page = open(backup.SdBackupFragment())
        waitFor("the settings") { page.binding.sbBackup.isChecked }
        page.binding.tvLocation.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The folder picker's section headings carry their words
        val headings = listOf(R.id.tv_space, R.id.tv_pc, R.id.tv_external).map { activity.supportFragmentManager.fragments.last().requireView().findViewById<android.widget.TextView>(it) }
        assertTrue(headings[0].isShown)
        headings.filter { it.isShown }.forEach { assertTrue(it.text.isNotEmpty()) }
        val spaces = activity.supportFragmentManager.fragments.last().requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_spaces)
        // Row 0 is the first space; tapping it opens FolderSelectFragment on top.
        spaces.tapRow(0)
        val picker = activity.supportFragmentManager.fragments.last() as app.filebrowser.FolderSelectFragment
        waitFor("the space's folders") { shadowOf(Looper.getMainLooper()).idle(); picker.binding.rv.models.orEmpty().isNotEmpty() }
        // Picks the Backup folder by name among the space's entries; OK then returns to the SD
        // backup page.
        picker.binding.rv.tapRow(picker.binding.rv.models!!.indexOfFirst { (it as com.dalmerix.cloud.bean.FileModel).name == "Backup" })
        picker.binding.btnOk.performClick()
        waitFor("back on the SD backup page") { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.fragments.last() === page }
        // The device keeps the path from the space root: /Backup.
        assertEquals("/Backup", plugBackupOf(test.device).defaultPath)
        assertTrue(page.binding.tvLocation.text.toString().endsWith("Backup"))
    }

    @Test
    fun theFileProtocolPageListsTheDevicesProtocols() {
        // Seeds protocols 1 to 4 as (state, paths) pairs, with only protocol 1 set to 1 and every
        // path empty.
        settings.protocols["dev1"] = java.util.concurrent.ConcurrentHashMap((1..4).associateWith { (if (it == 1) 1 else 0) to "" })
        val page = open(FileProtocolFragment())
        waitFor("the protocols") { page.binding!!.rv.adapter != null && page.binding!!.rv.models.orEmpty().size == 4 }
        val rows = page.binding!!.rv.models!!.map { it as FileProtocolModel }
        // Ids 1 to 4 must map to SMB, FTP, WebDAV and DLNA in that order, and their states must
        // carry over.
        assertEquals(listOf("SMB", "FTP", "WebDAV", "DLNA"), rows.map { it.serviceText })
        assertTrue(rows.first().status == 1 && rows.drop(1).all { it.status == 0 })
    }

    @Test
    fun theDlnaSwitchTurnsDlnaOnAndItsPageOpensAgainOn() {
        val page = open(FileProtocolFragment())
        waitFor("the protocols") { page.binding!!.rv.adapter != null && page.binding!!.rv.models.orEmpty().size == 4 }
        // Row 3, the fourth, is DLNA.
        page.binding!!.rv.tapRow(3)
        (activity.supportFragmentManager.fragments.last() as DlnaAccessFragment).binding.enableSwitch.performClick()
        // Protocol id 4 is DLNA; its state part must become 1 after the switch.
        waitFor("DLNA on") { shadowOf(Looper.getMainLooper()).idle(); settings.protocols["dev1"]!![4]!!.first == 1 }
        activity.onBackPressed()
        // The list shows it on.
        waitFor("the list read again") {
            shadowOf(Looper.getMainLooper()).idle()
            // Lays the list out on each poll, so row 3 has a view holder to read.
            page.binding!!.rv.run { measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            page.binding!!.rv.findViewHolderForAdapterPosition(3)?.itemView?.findViewById<android.widget.TextView>(R.id.tv_status)?.text.toString() == activity.getString(R.string.lot_socket_on)
        }
        page.binding!!.rv.tapRow(3)
        // The page shows the device's state (and the folders' save, which sends it, keeps DLNA on).
        assertTrue((activity.supportFragmentManager.fragments.last() as DlnaAccessFragment).binding.enableSwitch.isChecked)
    }

    @Test
    fun aFolderPickedForDlnaIsKeptByTheDeviceAndShownOnItsPage() {
        // Opens DLNA with a Movies folder created on the device; only the DLNA page is used.
        val dlna = openDlna("Movies").second
        dlna.binding.ivAdd.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val folders = activity.supportFragmentManager.fragments.last() as FileProtocolFragment3
        pick(folders, "Movies")
        (folders.binding.listView as android.view.View).performClick()
        waitFor("back on the DLNA page") { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.fragments.last() === dlna }
        // Saving stores /Movies as the DLNA paths, while the page shows the name without the
        // slash.
        assertEquals("/Movies", settings.protocols["dev1"]!![4]!!.second)
        assertEquals("Movies", dlna.binding.tvAccess.text.toString())
        // Its switch sends the folders kept.
        dlna.binding.enableSwitch.performClick()
        waitFor("DLNA on") { shadowOf(Looper.getMainLooper()).idle(); settings.protocols["dev1"]!![4]!!.first == 1 }
        assertEquals("/Movies", settings.protocols["dev1"]!![4]!!.second)
    }

    /** The folders page's Add: the first space, its folder [name], OK. */
    private fun pick(folders: FileProtocolFragment3, name: String) {
        // container opens the space picker; each pick returns to the same folders page, so pick
        // can be called again.
        folders.binding.container.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.last().requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_spaces).tapRow(0)
        val picker = activity.supportFragmentManager.fragments.last() as app.filebrowser.FolderSelectFragment
        waitFor("the space's folders") { shadowOf(Looper.getMainLooper()).idle(); picker.binding.rv.models.orEmpty().isNotEmpty() }
        picker.binding.rv.tapRow(picker.binding.rv.models!!.indexOfFirst { (it as com.dalmerix.cloud.bean.FileModel).name == name })
        picker.binding.btnOk.performClick()
        waitFor("back on the folders page") { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.fragments.last() === folders }
    }

    /** The DLNA page's Add: its folders [names] picked, Save, and back on [dlna]. */
    private fun saveFolders(dlna: DlnaAccessFragment, vararg names: String) {
        dlna.binding.ivAdd.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val folders = activity.supportFragmentManager.fragments.last() as FileProtocolFragment3
        // Each name goes through its own pick round trip.
        names.forEach { pick(folders, it) }
        (folders.binding.listView as android.view.View).performClick()
        waitFor("back on the DLNA page") { activity.supportFragmentManager.fragments.last() === dlna }
    }

    /** The protocols' list, its DLNA row tapped, with the device's [folders] made. */
    private fun openDlna(vararg folders: String): Pair<FileProtocolFragment, DlnaAccessFragment> {
        // Creates each folder on the device's disk before waiting for the spaces to load.
        folders.forEach { java.io.File(test.device.folder, it).mkdirs() }
        waitFor("the device's spaces") { shadowOf(Looper.getMainLooper()).idle(); activity.findFragment(MainFragment::class.java)!!.mainViewModel.spaceList().isNotEmpty() }
        val page = open(FileProtocolFragment())
        waitFor("the protocols") { page.binding!!.rv.adapter != null && page.binding!!.rv.models.orEmpty().size == 4 }
        page.binding!!.rv.tapRow(3)
        // The DLNA page opened by the tap is the last fragment.
        return page to activity.supportFragmentManager.fragments.last() as DlnaAccessFragment
    }

    @Test
    fun theDlnaFoldersSavedAfterItsSwitchAreShownWhenItsPageOpensAgainAndItsSwitchKeepsThem() {
        val (page, dlna) = openDlna("Movies", "Music")
        // The switch makes the list reload; the wait compares identity, so it passes only once row
        // 3 is a new object rather than the one the DLNA page holds.
        dlna.binding.enableSwitch.performClick()
        waitFor("the list read again after the switch") { shadowOf(Looper.getMainLooper()).idle(); page.binding!!.rv.models.orEmpty().size == 4 && page.binding!!.rv.models!![3] !== dlna.protocol }
        saveFolders(dlna, "Movies", "Music")
        // Several paths are joined with |, and the state 1 set by the earlier switch is kept.
        assertEquals(1 to "/Movies|/Music", settings.protocols["dev1"]!![4])
        val shown = dlna.binding.tvAccess.text.toString()
        // The names are joined with the ideographic comma and passed with the count 2 through
        // dlna_select_path.
        assertEquals(activity.getString(R.string.dlna_select_path, "Movies、Music", 2), shown)
        activity.onBackPressed()
        // Waits until the reloaded row carries both paths before the row is opened again.
        waitFor("the list read again after the save") { shadowOf(Looper.getMainLooper()).idle(); (page.binding!!.rv.models.orEmpty().getOrNull(3) as? FileProtocolModel)?.paths == "/Movies|/Music" }
        page.binding!!.rv.tapRow(3)
        val reopened = activity.supportFragmentManager.fragments.last() as DlnaAccessFragment
        assertEquals(shown, reopened.binding.tvAccess.text.toString())
        // Turning DLNA off must keep the paths: state 0 with the paths unchanged.
        reopened.binding.enableSwitch.performClick()
        waitFor("DLNA off") { shadowOf(Looper.getMainLooper()).idle(); settings.protocols["dev1"]!![4]!!.first == 0 }
        assertEquals("/Movies|/Music", settings.protocols["dev1"]!![4]!!.second)
    }

    @Test
    fun theDlnaRowOpenedAgainStraightAfterTheFoldersSaveShowsThemAndItsSwitchKeepsThem() {
        val (page, dlna) = openDlna("Movies", "Music")
        dlna.binding.enableSwitch.performClick()
        waitFor("the list read again after the switch") { page.binding!!.rv.models.orEmpty().size == 4 && page.binding!!.rv.models!![3] !== dlna.protocol }
        // The device answers the protocols' list again only once let go: the row is opened again before the reload answers.
        val route = "/aircloud/v1/local/service/getUserFileProtocol"
        // Reflection replaces the server's private proxyRoutes entry for the list route with one
        // that blocks on a latch for up to 60 seconds before it answers.
        @Suppress("UNCHECKED_CAST")
        val routes = standin.StandInServer::class.java.getDeclaredField("proxyRoutes").apply { isAccessible = true }.get(test.server) as MutableMap<String, (standin.StandInServer.Call, standin.StandInServer.Device) -> Any?>
        val list = routes.getValue(route)
        val held = java.util.concurrent.CountDownLatch(1)
        routes[route] = { c, d -> held.await(60, java.util.concurrent.TimeUnit.SECONDS); list(c, d) }
        saveFolders(dlna, "Movies", "Music")
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The row is tapped while the reload is still blocked, so the DLNA page must show the
        // folders from the save and not from a new list reply.
        page.binding!!.rv.tapRow(3)
        val reopened = activity.supportFragmentManager.fragments.last() as DlnaAccessFragment
        assertEquals(activity.getString(R.string.dlna_select_path, "Movies、Music", 2), reopened.binding.tvAccess.text.toString())
        // Releases the held reply before the switch, so the later requests do not wait on the
        // latch.
        held.countDown()
        reopened.binding.enableSwitch.performClick()
        waitFor("DLNA off") { settings.protocols["dev1"]!![4]!!.first == 0 }
        // Turning DLNA off keeps both paths, as in the previous test.
        assertEquals("/Movies|/Music", settings.protocols["dev1"]!![4]!!.second)
    }

    @Test
    fun theDlnaFoldersPageListsTheFoldersKeptAndItsSaveKeepsThemWithThoseAdded() {
        // Seeds two folders as DLNA's paths only, with every state 0.
        settings.protocols["dev1"] = java.util.concurrent.ConcurrentHashMap((1..4).associateWith { 0 to if (it == 4) "/Movies|/Music" else "" })
        // Photos exists on the device but is not kept, so it can be picked.
        val (_, dlna) = openDlna("Movies", "Music", "Photos")
        dlna.binding.ivAdd.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val folders = activity.supportFragmentManager.fragments.last() as FileProtocolFragment3
        // progressView is the list of kept folders; it must hold the 2 seeded ones.
        val list = folders.binding.progressView as androidx.recyclerview.widget.RecyclerView
        waitFor("the folders kept") { shadowOf(Looper.getMainLooper()).idle(); (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Child 1 of each row holds the folder's name.
        assertEquals(listOf("Movies", "Music"), (0..1).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as android.view.ViewGroup).getChildAt(1).let { v -> (v as android.widget.TextView).text.toString() } })
        pick(folders, "Photos")
        // Folders kept and just picked show the same way: name, then path.
        list.layout(0, 0, 1080, 1920)
        // Child 2 holds the path; Photos is appended after the 2 kept rows.
        assertEquals(listOf("/Movies", "/Music", "/Photos"), (0..2).map { ((list.findViewHolderForAdapterPosition(it)!!.itemView as android.view.ViewGroup).getChildAt(2) as android.widget.TextView).text.toString() })
        (folders.binding.listView as android.view.View).performClick()
        waitFor("back on the DLNA page") { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.fragments.last() === dlna }
        // Save sends all 3 paths joined by |, with the kept ones first.
        assertEquals("/Movies|/Music|/Photos", settings.protocols["dev1"]!![4]!!.second)
    }
}
