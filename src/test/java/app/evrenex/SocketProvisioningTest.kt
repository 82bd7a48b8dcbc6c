/*
 * Drives MainActivity under Robolectric through a smart socket's Bluetooth setup, against a local
 * test server, a simulated socket device and a BleRadio wrapping it. The @Before step registers
 * the device and socket routes and points MMKV and EnvConfig at the server. It also makes sock1 an
 * offline socket that hears a single Wi-Fi network, and @After closes the radio and server and
 * puts the statics back. The private helpers build on each other: findAndConnectTheSocket reaches
 * the connect button, homeWifiPasswordDialog goes on to the Wi-Fi password dialog, and
 * joinTheHomeWifi fills that dialog in. Each test picks how far along that chain to go before it
 * checks the outcome.
 */
package app.evrenex

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.data.EnvConfig
import app.device3.BindListFragment
import app.device3.BleDeviceFragment
import app.files.FileViewModel
import app.device2.ConnectFailure
import app.repo.BleProvisioner
import app.socket.ui.SocketFragment
import app.socket2.Device
import app.token.TokenFetcher
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.SocketBleDevice
import standin.SocketCloud
import standin.addDeviceRoutes
import standin.addSocketRoutes
import testutil.BleRadio
import testutil.TestDevice
import testutil.waitFor
import java.time.Duration

/** The smart socket's setup over Bluetooth, from its offline row in the bind list to its screen. */
@RunWith(RobolectricTestRunner::class)
class SocketProvisioningTest {
    /**
     * These are recreated for each test in anOfflineSocketJustReset, except activity, which is
     * assigned later by findAndConnectTheSocket.
     */
    private lateinit var device: TestDevice
    private lateinit var socket: SocketBleDevice
    private lateinit var radio: BleRadio
    private lateinit var cloud: SocketCloud
    private lateinit var activity: MainActivity

    @Before
    fun anOfflineSocketJustReset() {
        device = TestDevice()
        device.server.addDeviceRoutes()
        cloud = device.server.addSocketRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        MMKV.defaultMMKV().encode("login_guide", false)
        ViewModelProvider(App.instance)[FileViewModel::class.java].deviceToken = ""
        // The server record for sock1 maps the account's user to 1L and sets status 2; the
        // happy-path test later expects status 1 once setup completes.
        device.server.addDevice("sock1", "SOCK1", deviceType = "VALRAVAN_SOCKET", name = "Desk lamp").apply {
            cloudUsers[device.account.userId] = 1L
            status = 2
        }
        // The socket was reset: it is off the cloud, and hears the home Wi-Fi.
        socket = SocketBleDevice(cloud.addSocket(device.account, "sock1", "Desk lamp").apply { online = false })
        // This is the only network the socket hears, and home-pass is the password joinTheHomeWifi
        // must be given for the join to succeed.
        socket.networks += SocketBleDevice.Network("Home-2.4G", "11:22:33:44:55:66", "home-pass")
        radio = BleRadio(socket)
        // The scan and connect permissions are granted up front, so the app's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // stop() assigns these statics again, so values one test changes don't carry into the
        // next.
        TokenFetcher.expireTime = 0L
        EnvConfig.apiHost = device.server.baseUrl
    }

    @After
    fun stop() {
        radio.close()
        EnvConfig.apiHost = ""
        TokenFetcher.expireTime = 0L
        device.stop()
    }

    /** Runs the main looper with its clock going on (the app's BLE waits are timed on it) until [condition] holds. */
    private fun waitTimed(what: String, condition: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    /** The offline socket's row offers the setup: the reset guide, then the search; the socket found is connected. */
    private fun findAndConnectTheSocket() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: BindListFragment? = null
        waitFor("the socket's row") {
            list = activity.findFragment(BindListFragment::class.java)
            // The bind list is looked up anew on each poll, because it may not be attached yet,
            // until its rows hold a DeviceModel for sock1.
            list?.binding?.rv?.models?.any { (it as? DeviceModel)?.deviceId == "sock1" } == true
        }
        list!!.binding.rv.rowOf { (it as? DeviceModel)?.deviceId == "sock1" }.findViewById<View>(R.id.rl_connect).performClick()
        waitFor("the offer to set it up") { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        // last() takes the newest MessageDialog in case earlier ones are still running, and its OK
        // listener is then called directly with a null view instead of a button click.
        val offer = BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().last()
        offer.okButtonClickListener.onClick(offer, null)
        waitFor("the reset guide") { activity.findFragment(EvreNexResetFragment::class.java)?.view != null }
        activity.findViewById<View>(R.id.btn_already_reset).performClick()
        var search: BleDeviceFragment? = null
        waitFor("the search") { activity.findFragment(BleDeviceFragment::class.java).also { search = it }?.view != null }
        search!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        val found = search!!.binding!!.list
        // The scan result is matched by the name FX_sock1, and that row's btn_connect starts the
        // link.
        waitFor("the socket found") { found.models?.any { (it as BleDevice).deviceName == "FX_sock1" } == true }
        found.rowOf { (it as BleDevice).deviceName == "FX_sock1" }.findViewById<View>(R.id.btn_connect).performClick()
    }

    /**
     * items defaults to the BRV models list; the Wi-Fi page passes its adapter's currentList
     * instead.
     */
    private fun RecyclerView.rowOf(items: List<Any?>? = models, match: (Any?) -> Boolean): View {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create holders for the rows
        // that fit, which findViewHolderForAdapterPosition needs; the matching row has to fall
        // within that area.
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(items!!.indexOfFirst(match))!!.itemView
    }

    private fun failureShown() {
        // The failure comes after a timed BLE wait, so waitTimed is used; the toast must carry the
        // ble_connect_fail text in tv_message.
        waitTimed("the failure") { ShadowToast.showedCustomToast(activity.getString(R.string.ble_connect_fail), R.id.tv_message) }
        // After the failed connect, the search page is still the top fragment.
        assertTrue(activity.supportFragmentManager.fragments.last() is BleDeviceFragment)
    }

    /** The socket checks the app's proof with a salt; on the Wi-Fi page of what it hears, the home Wi-Fi's password dialog. */
    private fun homeWifiPasswordDialog(): Pair<WifiConfigFragment, CustomDialog> {
        findAndConnectTheSocket()
        var wifi: WifiConfigFragment? = null
        waitTimed("the networks the socket hears") {
            activity.findFragment(WifiConfigFragment::class.java).also { wifi = it }?.binding != null &&
                wifi!!.adapter.currentList.any { (it as? Device)?.name == "Home-2.4G" }
        }
        // The proof the socket received must begin with BleProvisioner.uuidBytes read as a String,
        // followed by an underscore.
        assertTrue(socket.appProof!!.startsWith(String(BleProvisioner.uuidBytes) + "_"))
        wifi!!.binding!!.listView.rowOf(wifi!!.adapter.currentList) { (it as? Device)?.name == "Home-2.4G" }.performClick()
        waitFor("the password dialog") { BaseDialog.getRunningDialogList().any { it is CustomDialog } }
        // The page is returned together with the newest CustomDialog, so callers can fill the
        // dialog in or cancel it.
        return wifi!! to BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().last()
    }

    /** The home Wi-Fi picked with [password]. */
    private fun joinTheHomeWifi(password: String): WifiConfigFragment {
        val (wifi, dialog) = homeWifiPasswordDialog()
        dialog.customView.findViewById<EditText>(R.id.et).setText(password)
        dialog.customView.findViewById<View>(R.id.btn_ok).performClick()
        return wifi
    }

    @Test
    fun aCancelledWifiPasswordLeavesTheWifiPageOpen() {
        val (wifi, dialog) = homeWifiPasswordDialog()
        dialog.customView.findViewById<View>(R.id.btn_cancel).performClick()

        waitFor("the dialog closed") { !dialog.isShow }
        // One more idle after the dialog closes lets any posted fragment transaction run before
        // the fragment stack is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.last() is WifiConfigFragment)
        assertTrue(wifi.binding!!.listView.isShown)
    }

    @Test
    fun theFoundSocketJoinsTheWifiItHearsIsAddedAndOpensOnline() {
        val wifi = joinTheHomeWifi("home-pass")
        // The join is complete once the simulated socket reports Home-2.4G as its SSID.
        waitTimed("the socket on the home Wi-Fi") { socket.socket.ssid == "Home-2.4G" }

        // Next: the found socket is added to the account and put on the cloud, and its screen opens.
        wifi.binding!!.actionButton.performClick()
        waitFor("the found socket") { activity.findFragment(EvreNexFoundFragment::class.java)?.view != null }
        activity.findViewById<View>(R.id.btn).performClick()
        waitTimed("the socket's screen") { activity.findFragment(SocketFragment::class.java)?.view != null }
        assertTrue(socket.socket.online)
        // The server status for sock1 goes from the 2 set in setup to 1.
        assertEquals(1, device.server.devices.getValue("sock1").status)
        // The cloud's socket now carries the Bluetooth name FX_sock1 rather than Desk lamp, the
        // name it was created with.
        assertEquals("FX_sock1", cloud.sockets.getValue("sock1").name)

        // Back: the bind list alone (the setup's pages closed), with the socket online.
        activity.findFragment(SocketFragment::class.java)!!.binding!!.ibBack.performClick()
        waitTimed("the bind list alone, the socket online") {
            // Only fragments whose id is android.R.id.content are compared, and they must be
            // exactly the bind list; its sock1 row must also have status 1.
            activity.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass } == listOf(BindListFragment::class.java) &&
                activity.findFragment(BindListFragment::class.java)!!.binding?.rv?.models?.any { (it as? DeviceModel)?.let { d -> d.deviceId == "sock1" && d.status == 1 } == true } == true
        }
    }

    @Test
    fun aWrongWifiPasswordIsToldAndTheSocketStaysOff() {
        joinTheHomeWifi("not-the-pass")

        // The expected text comes from BleProvisioner.describeResult for
        // ConnectFailure.WrongPassword, so it follows whatever wording that call returns.
        waitTimed("the refusal") { ShadowToast.showedCustomToast(BleProvisioner.describeResult(ConnectFailure.WrongPassword), R.id.tv_message) }
        assertEquals("home-2.4G", socket.socket.ssid)
    }

    @Test
    fun aSocketTheSocketCloudDoesNotHoldForTheAccountGetsNoLink() {
        // With the cloud's sockets cleared, the socket cloud holds no sock1 for this account.
        cloud.sockets.clear()

        findAndConnectTheSocket()

        failureShown()
        // Nothing is recorded as received by the socket, so the setup stopped before anything was
        // sent to it.
        assertTrue(socket.received.isEmpty())
    }

    @Test
    fun theWifiPagesHelpTellsWhichWifiTheSocketTakes() {
        findAndConnectTheSocket()
        var wifi: WifiConfigFragment? = null
        waitTimed("the Wi-Fi page") { activity.findFragment(WifiConfigFragment::class.java).also { wifi = it }?.binding != null }
        // The help target is the parent of emptyState's ivTask image, and it must be visible
        // before the click.
        val help = (wifi!!.binding!!.emptyState.ivTask as View).parent as View
        assertTrue(help.isShown)
        help.performClick()

        waitFor("the help") { BaseDialog.getRunningDialogList().any { it is CustomDialog } }
        val dialog = BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().last()
        // The title and message are compared with the app's string resources, and then the dialog
        // is closed through btn_close.
        assertEquals(activity.getString(R.string.ble_wifi_help_title), dialog.customView.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(activity.getString(R.string.ble_wifi_help_message), dialog.customView.findViewById<TextView>(R.id.tv_message).text.toString())
        dialog.customView.findViewById<View>(R.id.btn_close).performClick()
        waitFor("the help closed") { !dialog.isShow }
    }
}
