package app.device3

import android.os.Looper
import app.backup.MainFragment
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
import standin.DeviceConnectState
import standin.addDeviceRoutes
import standin.addLoginRoutes
import testutil.TestDevice
import testutil.waitFor

/** The connect chain a saved cloud login starts: ConnectFragment runs the device's connect steps and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var routes: DeviceConnectState

    @Before
    fun setUp() {
        device = TestDevice()
        routes = device.server.addDeviceRoutes()
        device.server.addLoginRoutes()
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
    }

    @After
    fun tearDown() = device.stop()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(it.findFragment(ConnectFragment::class.java))
    }

    @Test
    fun theAdminConnectsSetsTheSystemDiskAndTheMainScreenOpens() {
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
        connect.binding!!.ivRemoteHelp.performClick()
        var help: RemoteHelpFragment? = null
        waitFor("the remote-help page with the code") {
            activity.findFragment(RemoteHelpFragment::class.java).also { help = it }?.view != null &&
                help!!.binding.tvCode.text.toString() == "482913" && help!!.binding.switchButton.isChecked
        }

        help!!.binding.switchButton.performClick()

        waitFor("the help closed on the device") { routes.remoteHelpCodes["dev1"] == null }
        waitFor("the code gone") { help!!.binding.tvCode.text.isEmpty() }
        assertFalse(help!!.binding.switchButton.isChecked)
    }
}
