/*
 * Drives Bluetooth device setup under Robolectric against a test storage device with two Wi-Fi
 * networks, reached through a BleRadio. Tests open WifiAccessFragment, run the BLE search, connect
 * to the first device found and use WifiSetupFragment to read the device, join a network, refuse a
 * wrong key and forget a kept network. Two longer tests start MainActivity from the add-device
 * guide and give the device a network. They then reach its bind page and finish through the
 * device's login or a new admin, checking that the main screen is left alone.
 */
package app.device3

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import android.widget.EditText
import app.backup.MainFragment
import app.login.GuideFragment
import app.login.LocalLoginFragment
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import connection.ConnectionRegistry
import standin.addAccountRoutes
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addFilesRoutes
import standin.addHomeRoutes
import standin.addLoginRoutes
import standin.addPlayerRoutes
import standin.addScreenCopyRoutes
import standin.addSettingsRoutes
import standin.addSpaceRoutes
import standin.addStorageRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import standin.StorageBleDevice
import testutil.BleRadio
import testutil.TestDevice
import testutil.waitFor

/**
 * Adding a device over Bluetooth: the search lists the storage device in reach, connecting opens its
 * Wi-Fi setup, which reads the device, lists the networks it sees and gives it one.
 */
@RunWith(RobolectricTestRunner::class)
class BleWifiSetupTest {
    /**
     * Holds the device's server and local accounts. nas wraps its device for the Bluetooth side.
     */
    private lateinit var device: TestDevice
    private lateinit var nas: StorageBleDevice
    private lateinit var radio: BleRadio
    /**
     * setupToTheBindPage replaces this with its MainActivity, so the helpers that read activity
     * follow the app that test opened.
     */
    private lateinit var activity: BaseSupportActivity
    /**
     * Kept so aPauseLeavesTheSearchAsItWas can pause and resume the activity.
     */
    private lateinit var controller: ActivityController<BaseSupportActivity>

    @Before
    fun setUp() {
        device = TestDevice()
        nas = StorageBleDevice(device.device)
        // Home needs the key homekey123. Cafe uses "none" with an empty key.
        nas.networks += StorageBleDevice.Network("Home", "psk2", "homekey123", 2, "-40")
        nas.networks += StorageBleDevice.Network("Cafe", "none", "", 2, "-70")
        radio = BleRadio(nas)
        // Grants scan and connect before the activity is built, so the search does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        controller = Robolectric.buildActivity(BaseSupportActivity::class.java).setup()
        activity = controller.get()
    }

    @After
    fun tearDown() {
        // Closes the radio before stopping the device it talks to.
        radio.close()
        device.stop()
        System.clearProperty("standin.lan")
    }

    /** The add-device page's "set up over Bluetooth" (SearchClickHandler 2), its search button, then the search. */
    private fun search(open: () -> Unit = { activity.start(WifiAccessFragment().apply { arguments = Bundle().apply { putInt("opr", 0) } }) }): RecyclerView {
        open()
        shadowOf(Looper.getMainLooper()).idle()
        // Taps btn_search on whichever page is on top.
        activity.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The top fragment must now be the BLE search, or the cast throws.
        val search = activity.supportFragmentManager.fragments.last() as BleDeviceFragment
        search.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // The scan runs its 10 s, then lists what it heard
        val list = search.binding!!.list
        waitFor("the devices found") { !list.models.isNullOrEmpty() }
        return list
    }

    /** Waits while the app's clock runs (the setup paces its reads and its result on the main thread). */
    private fun waitRunning(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun row(list: RecyclerView, index: Int): View {
        // measure(0, 0) passes unspecified specs before the fixed 1000x1000 layout, which makes
        // the list create its row holders.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun openWifiSetup(open: (() -> Unit)? = null): WifiSetupFragment {
        // Runs the search with the given opener, or with the default one, then taps connect on the
        // first found device.
        row(open?.let(::search) ?: search(), 0).findViewById<View>(R.id.btn_connect).performClick()
        waitFor("the Wi-Fi setup") { activity.supportFragmentManager.fragments.last() is WifiSetupFragment }
        return activity.supportFragmentManager.fragments.last() as WifiSetupFragment
    }

    /** Taps [ssid] among the networks the device sees and types [key] into the password dialog. */
    private fun join(setup: WifiSetupFragment, ssid: String, key: String) {
        // The binding's layout view holds the networks the device sees, while recyclerView holds
        // the kept or joined ones.
        val available = setup.binding!!.layout as RecyclerView
        // indexOfFirst gives -1 for an unknown ssid, and the row lookup then fails.
        row(available, available.models!!.indexOfFirst { (it as BleWifiModel).ssid == ssid }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The password dialog is taken as the last CustomDialog in DialogX's running list.
        val dialog = BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().last().customView
        dialog.findViewById<ClearableEditText>(R.id.et).setText(key)
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
    }

    @Test
    fun theSearchListsTheDevice() {
        // The radio carries one device, named dev1.
        assertEquals(listOf("dev1"), search().models!!.map { (it as BleDevice).deviceName })
    }

    @Test
    fun withBluetoothOffTheSearchAsksToTurnItOnAndItsCancelClosesTheQuestion() {
        (activity.getSystemService(android.content.Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter.disable()
        activity.start(WifiAccessFragment().apply { arguments = Bundle().apply { putInt("opr", 0) } })
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val question = BaseDialog.getRunningDialogList().last() as CustomDialog
        val message = question.customView.findViewById<android.widget.TextView>(R.id.tv_message)
        assertTrue(message.isShown)
        assertEquals(activity.getString(R.string.wifi_access_enable_ble_message), message.text.toString())
        val cancel = question.customView.findViewById<View>(R.id.btn_cancel)
        assertTrue(cancel.isShown)
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The question must be closed with the access page still on top, meaning cancel did not
        // open the search.
        assertTrue(!question.isShow && activity.supportFragmentManager.fragments.last() is WifiAccessFragment)
    }

    @Test
    fun aPauseLeavesTheSearchAsItWas() {
        val list = search()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // No permission request again, no new scan: the found rows stay shown.
        assertEquals(View.VISIBLE, activity.findFragment(BleDeviceFragment::class.java)!!.requireView().findViewById<View>(R.id.rl_devices).visibility)
        assertEquals(listOf("dev1"), list.models!!.map { (it as BleDevice).deviceName })
    }

    @Test
    fun theSetupReadsTheDeviceListsWhatItSeesAndJoinsANetwork() {
        val setup = openWifiSetup()
        // The test waits on the serial number as the sign that the device's values have been read
        // over Bluetooth.
        waitRunning("the device's serial number") { setup.deviceModel.sn.isNotEmpty() }
        // Both the name and the id read dev1, and the type and serial come from the device.
        assertEquals(listOf("dev1", "dev1", "FXBOX", "SN0001"), setup.deviceModel.run { listOf(deviceName, deviceId, deviceType, sn) })
        assertEquals(listOf("Home", "Cafe"), (setup.binding!!.layout as RecyclerView).models!!.map { (it as BleWifiModel).ssid })

        join(setup, "Home", "homekey123")
        // A row appearing in the kept list shows that the join finished.
        waitRunning("the network joined") { setup.binding!!.recyclerView.models?.isNotEmpty() == true }
        assertEquals("Home", nas.joined)
        assertTrue(ShadowToast.showedCustomToast("Wi-Fi is set up", R.id.tv_message))
        // Once joined, Home leaves the available list and only Cafe remains.
        assertEquals(listOf("Cafe"), (setup.binding!!.layout as RecyclerView).models!!.map { (it as BleWifiModel).ssid })
        // The next step, binding the device, opens with what was read
        setup.binding!!.stepText.performClick()
        waitRunning("the bind page") { activity.supportFragmentManager.fragments.last() is BindDeviceFragment }
    }

    /**
     * The app's start signed in to the cloud with no device, the add-device guide's Bluetooth setup
     * giving the device a network, then its bind page, with the device found on the LAN.
     */
    private fun setupToTheBindPage(): MainActivity {
        // Sends both ServerConfig and cloud_endpoint to the device's server, so cloud and device
        // calls reach the same server.
        ServerConfig.baseUrl = device.server.baseUrl
        MMKV.defaultMMKV().encode("login_guide", true)
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        // The device's whole API, as the start command serves it.
        device.server.run {
            addAccountRoutes(); addAlbumRoutes(); addBackupRoutes(); addSettingsRoutes(addDeviceRoutes()); addFilesRoutes()
            addHomeRoutes(); addLoginRoutes(); addPlayerRoutes(); addScreenCopyRoutes(); addSpaceRoutes(); addStorageRoutes()
        }
        // The phone is on the device's LAN once it joined: the discovery answers, its HTTP port is the server's.
        System.setProperty("standin.lan", "127.0.0.1:" + device.server.startDiscovery())
        P2pTunnel.instance.port = device.server.port
        // This MainActivity replaces the activity field for the helpers below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity = main
        val setup = openWifiSetup {
            waitFor("the guide") { main.findFragment(GuideFragment::class.java)?.view != null }
            main.findViewById<View>(R.id.btn_add).performClick()
            waitFor("the add-device page") { main.findFragment(AddDeviceGuideFragment::class.java)?.view != null }
            // The guide's btn_config opens the Bluetooth setup, and the search helper then taps
            // the search button on the page it opened.
            main.findFragment(AddDeviceGuideFragment::class.java)!!.requireView().findViewById<View>(R.id.btn_config).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitRunning("the networks") { !(setup.binding!!.layout as RecyclerView).models.isNullOrEmpty() }
        join(setup, "Home", "homekey123")
        // Both conditions must hold: the device records Home as joined, and the setup lists it as
        // kept.
        waitRunning("the network joined") { nas.joined == "Home" && setup.binding!!.recyclerView.models?.isNotEmpty() == true }
        setup.binding!!.stepText.performClick()
        // Bind is tapped only after the bind page has learned the device's LAN address through the
        // discovery.
        waitRunning("the device found on the LAN") { main.findFragment(BindDeviceFragment::class.java)?.device?.ip?.isNotEmpty() == true }
        main.findFragment(BindDeviceFragment::class.java)!!.requireView().findViewById<View>(R.id.btn_bind).performClick()
        return main
    }

    /** After the bind the main screen stands alone: none of the setup's pages is left under it for Back to return to. */
    private fun assertTheMainScreenAlone(main: MainActivity) {
        waitRunning("the main screen") { main.findFragment(MainFragment::class.java)?.view != null }
        // Only the fragments in android.R.id.content count, and they must be exactly
        // ConnectFragment then MainFragment.
        assertEquals(listOf(ConnectFragment::class.java, MainFragment::class.java),
            main.supportFragmentManager.fragments.filter { it.id == android.R.id.content }.map { it.javaClass })
        // No connection may remain registered after the bind.
        assertTrue(ConnectionRegistry.get().connections.isEmpty())
        // DialogX keeps its running dialogs across tests: close what this one opened.
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
        // Dismisses WaitDialog as well, then idles the looper so the dismissals run.
        com.kongzue.dialogx.dialogs.WaitDialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSetupThenTheDevicesLoginOpensItsMainScreen() {
        // The device's login tries its HTTP ports 8000, then 18001: the device answers on the second.
        device.server.stop()
        device.server.start(18001)
        // With an existing admin account, the flow is expected to go to the device's login rather
        // than admin setup.
        device.device.localAccounts["admin"] = "secret12"
        val main = setupToTheBindPage()
        waitRunning("the device's login") { main.findFragment(LocalLoginFragment::class.java)?.view != null }
        val login = main.findFragment(LocalLoginFragment::class.java)!!.requireView()
        login.findViewById<EditText>(R.id.et_ip).setText("admin")
        login.findViewById<EditText>(R.id.et_pwd).setText("secret12")
        login.findViewById<View>(R.id.btn_ok).performClick()
        // Signed in to the cloud, the user comes back to the device's bind page, now with its login.
        waitRunning("the bind page after the login") { main.findFragment(LocalLoginFragment::class.java) == null && main.findFragment(BindDeviceFragment::class.java)?.view != null }
        main.findFragment(BindDeviceFragment::class.java)!!.requireView().findViewById<View>(R.id.btn_bind).performClick()
        assertTheMainScreenAlone(main)
    }

    @Test
    fun theSetupThenANewAdminBindsAndLeavesTheMainScreenAlone() {
        val main = setupToTheBindPage()
        waitRunning("the admin form") { main.findFragment(LocalSetAdminFragment::class.java)?.view != null }
        val form = main.findFragment(LocalSetAdminFragment::class.java)!!.requireView()
        form.findViewById<EditText>(R.id.et_name).setText("carol")
        form.findViewById<EditText>(R.id.et_pwd).setText("secret12")
        form.findViewById<EditText>(R.id.et_confirm).setText("secret12")
        form.findViewById<View>(R.id.btn_ok).performClick()
        waitRunning("the bind page after the admin") { main.findFragment(LocalSetAdminFragment::class.java) == null && main.findFragment(BindDeviceFragment::class.java)?.view != null }
        main.findFragment(BindDeviceFragment::class.java)!!.requireView().findViewById<View>(R.id.btn_bind).performClick()
        assertTheMainScreenAlone(main)
        // The server must hold carol with the password the form sent.
        assertEquals("secret12", device.device.localAccounts["carol"])
    }

    @Test
    fun aWrongKeyIsRefusedAndThePasswordAskedAgain() {
        val setup = openWifiSetup()
        waitRunning("the networks") { !(setup.binding!!.layout as RecyclerView).models.isNullOrEmpty() }
        join(setup, "Home", "notthekey")
        // Polls until the custom toast with the refusal text has been shown.
        waitRunning("the refusal") { ShadowToast.showedCustomToast("Wrong Wi-Fi password", R.id.tv_message) }
        // Nothing was joined, and a CustomDialog is still running, which is the password asked
        // again.
        assertNull(nas.joined)
        assertTrue(BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().isNotEmpty())
    }

    @Test
    fun aKeptNetworkIsForgotten() {
        // Marks Home as kept and joined before the setup opens, so the kept list starts with one
        // row.
        nas.kept["Home"] = nas.networks[0]
        nas.joined = "Home"
        val setup = openWifiSetup()
        val kept = setup.binding!!.recyclerView
        waitRunning("the kept network") { !kept.models.isNullOrEmpty() }
        // A long click on the kept row opens a popup window.
        row(kept, 0).performLongClick()
        // The delete item is in the latest popup window the application shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_delete).performClick()

        waitRunning("the network forgotten") { ShadowToast.showedCustomToast("Network forgotten", R.id.tv_message) }
        // The device's kept map and the kept list must both end empty.
        assertTrue(nas.kept.isEmpty())
        assertTrue(kept.models.isNullOrEmpty())
    }
}
