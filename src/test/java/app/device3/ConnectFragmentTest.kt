/*
 * Drives the app's start against a local test device and server, through the connect screen to
 * what follows it: the main screen, failure tips, remote help, the tunnel, the log report, logout
 * and the network check. setUp registers the device and login routes and stores the cloud endpoint
 * and the login-guide flag in MMKV before any activity is built, because the app reads them at
 * launch. Most tests start MainActivity, drain the main looper, and then poll with waitFor, since
 * the connect work answers off the main thread. The routes state records what the app asked of the
 * device, and the tests assert on it.
 */
package app.device3

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.login.LocalLoginFragment
import app.mime.LocalHistory
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import android.widget.TextView
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CenterApp
import standin.DeviceConnectState
import standin.addAccountRoutes
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addHomeRoutes
import standin.addLoginRoutes
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import testutil.AndroidInetAddresses
import testutil.TestDevice
import testutil.waitFor

/** The connect chain a saved cloud login starts: ConnectFragment runs the device's connect steps and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectFragmentTest {
    private lateinit var device: TestDevice
    /**
     * Route state from addDeviceRoutes; the tests seed remoteHelpCodes in it and read systemDisks
     * and remoteHelpCodes back from it.
     */
    private lateinit var routes: DeviceConnectState

    @Before
    fun setUp() {
        device = TestDevice()
        routes = device.server.addDeviceRoutes()
        device.server.addLoginRoutes()
        // These keys are written before start() builds the activity, so they are in place when the
        // app reads them.
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
    }

    @After
    fun tearDown() = device.stop()

    /**
     * Builds and resumes MainActivity, runs the main-thread work it posted, and fails at once
     * unless a ConnectFragment is attached.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(it.findFragment(ConnectFragment::class.java))
    }

    @Test
    fun theAdminConnectsSetsTheSystemDiskAndTheMainScreenOpens() {
        // Making the signed-in account the device's host user sends this test down the admin path;
        // the next test leaves it unset and gets the not-ready failure.
        device.device.hostUserId = device.account.userId
        val activity = start()

        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
        assertTrue(routes.systemDisks.containsKey("dev1"))
    }

    @Test
    fun aUserOfADeviceWithoutSystemDiskIsToldItIsNotReady() {
        val activity = start()
        val connect = activity.findFragment(ConnectFragment::class.java)!!

        val notReady = activity.getString(R.string.connect_fail_device_not_ready)
        waitFor("the failure tip") { connect.binding?.tvTip?.text?.toString() == notReady }
        assertEquals(activity.getString(R.string.connect_fail), connect.binding!!.tvTitle.text.toString())
    }

    @Test
    fun remoteHelpOpenedFromTheConnectScreenIsClosedByItsSwitch() {
        // The device's remote help is open: the helper holds its code.
        routes.remoteHelpCodes["dev1"] = "482913"
        val activity = start()
        val connect = activity.findFragment(ConnectFragment::class.java)!!
        waitFor("the failure tip") { connect.binding?.tvTip?.text?.isNotEmpty() == true }
        // The non-empty tip shows that the connect attempt has finished before the remote-help
        // icon is tapped.
        connect.binding!!.ivRemoteHelp.performClick()
        var help: RemoteHelpFragment? = null
        waitFor("the remote-help page with the code") {
            // Polls until the page's view exists, shows the device's code and has its switch on;
            // help keeps the fragment found, for the steps that follow.
            activity.findFragment(RemoteHelpFragment::class.java).also { help = it }?.view != null &&
                help!!.binding.tvCode.text.toString() == "482913" && help!!.binding.switchButton.isChecked
        }

        help!!.binding.switchButton.performClick()

        // The switch's click must first clear the device's code on the server, and only then blank
        // the page's code and leave the switch off.
        waitFor("the help closed on the device") { routes.remoteHelpCodes["dev1"] == null }
        waitFor("the code gone") { help!!.binding.tvCode.text.isEmpty() }
        assertFalse(help!!.binding.switchButton.isChecked)
    }

    @Test
    @Config(shadows = [AndroidInetAddresses::class])
    fun aCloudLoginReachesTheDevicesProcessesThroughTheTunnel() {
        // The device lists a single app, so the process list must show exactly that one name.
        device.server.addHomeRoutes().appsOf("dev1").add(CenterApp("alist", "AList", status = 1))
        // After the cloud login the P2P tunnel must be running, with the HTTP base address on
        // loopback port 8082.
        device.connect()
        assertTrue(P2pTunnel.instance.running)
        assertEquals("http://127.0.0.1:8082", ServerConfig.baseAddress())

        val processes = Robolectric.buildActivity(ProcessManagementActivity::class.java).setup().get()
        val list = processes.binding.rvProcess as RecyclerView
        waitFor("the device's apps") { list.models.orEmpty().isNotEmpty() }
        assertEquals(listOf("AList"), list.models!!.map { (it as AppModel).name })
    }

    @Test
    fun fiveFastTapsSendTheAppsLogWithAReportOfTheFailedLogin() {
        val feedback = device.server.addAccountRoutes()
        val connect = start().findFragment(ConnectFragment::class.java)!!
        // Five clicks in a row on the content view, with no idle between them, send the report.
        repeat(5) { connect.binding!!.content.performClick() }

        waitFor("the report") { feedback.reports.isNotEmpty() }
        val report = feedback.reports.single()
        assertEquals("android easterEgg send", report.getString("contact"))
        assertEquals("dev1", report.getString("deviceId"))
        // The report's first log URL must be a key of the logs the server received, so the report
        // points at a log that was really uploaded.
        assertTrue(feedback.logs.containsKey(report.getJSONArray("logUrls").getString(0)))
    }

    @Test
    fun aSavedDeviceLoginTheDeviceNoLongerHasFailsAndItsLogOutLeavesOnlyTheLoginPage() {
        // Signed in on the device as "ann", whom the device has since deleted (her token still names her).
        LocalHistory.saveLocalHistory(RemLocalModel("127.0.0.1:${device.server.port}", "ann", "", "dev1", "FXBOX", "SN0001"))
        MMKV.defaultMMKV().encode("last_login_type", true)
        // The saved history, the last_login_type flag and a token the device issued for the
        // deleted account together make up a saved device login.
        MMKV.defaultMMKV().encode("device_token", device.server.issueKid(device.device, "ann").getString("kid"))
        val activity = start()
        val connect = activity.findFragment(ConnectFragment::class.java)!!
        // The bottom bar turning visible marks the failed connect.
        waitFor("the failure") { connect.binding?.bottom?.visibility == android.view.View.VISIBLE }
        assertEquals(activity.getString(R.string.connect_fail), connect.binding!!.tvTitle.text.toString())

        connect.binding!!.btnLogout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Lists the classes of the fragments in the content container, in fragment manager order.
        val pages = { activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass } }
        assertEquals(listOf(LocalLoginFragment::class.java), pages())
        // Back after logout must bring no earlier page back; the list stays the login page alone.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(LocalLoginFragment::class.java), pages())
    }

    /** The network page's check (its more menu) from the app's start, [fault] befalling the device first; the check's rows once done. */
    private fun networkCheck(fault: () -> Unit = {}): app.binding.FragmentFwUpdateBinding {
        // Registers the backup routes, then runs the cloud login that returns the activity the
        // network page opens in.
        device.server.addBackupRoutes()
        val activity = device.connect()
        // The phone is on a network that reaches the internet.
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Binds the capabilities to the current active network, so the check sees a phone that is
        // online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val network = NetworkSettingsFragment().apply { arguments = android.os.Bundle() }
        activity.navigate(network)
        shadowOf(Looper.getMainLooper()).idle()
        // The FXBOX offers no hotspot (no "wlanhotspot" in its functions): the page shows no hotspot section.
        assertEquals(android.view.View.GONE, network.binding.rlWlan.visibility)
        // The fault runs only after the page has loaded, so the page itself opened with a healthy
        // device.
        fault()
        // The page's more menu (the device offers networkCheck) holds the network check.
        network.binding.includeTitleBar.rlMore.performClick()
        // Robolectric's latest popup window is the more menu that was just opened; its detect row
        // starts the check.
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_detect).performClick()
        var detect: NetworkDetectFragment? = null
        // The check counts as done once its step text turns visible.
        waitFor("the check's last row") {
            activity.findFragment(NetworkDetectFragment::class.java).also { detect = it }?.view != null &&
                detect!!.binding.stepText.visibility == android.view.View.VISIBLE
        }
        return detect!!.binding
    }

    @Test
    @Config(shadows = [AndroidInetAddresses::class])
    fun theNetworkCheckFromTheNetworkPageFindsTheDeviceOverTheTunnelAndOnline() {
        val b = networkCheck()
        val context = b.progressText.context
        assertEquals(context.getString(R.string.connect_net_lan), (b.tipText as TextView).text.toString())
        assertEquals(context.getString(R.string.device_net_detect_reachable), (b.titleText as TextView).text.toString())
        assertEquals(context.getString(R.string.device_net_detect_reachable), b.progressText.text.toString())
    }

    @Test
    @Config(shadows = [AndroidInetAddresses::class])
    fun theNetworkCheckOfADeviceGoneOfflineFailsItsLastRow() {
        // Sets the device's status to 2, the same value the shutdown test in
        // DeviceSettingPagesTest waits for, before the check runs; the check's title then shows
        // the failure text.
        val b = networkCheck { device.device.status = 2 }
        assertEquals(b.progressText.context.getString(R.string.device_net_detect_fail), (b.titleText as TextView).text.toString())
    }
}
