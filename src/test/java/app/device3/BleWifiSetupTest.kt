package app.device3

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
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
    private lateinit var device: TestDevice
    private lateinit var nas: StorageBleDevice
    private lateinit var radio: BleRadio
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        device = TestDevice()
        nas = StorageBleDevice(device.device)
        nas.networks += StorageBleDevice.Network("Home", "psk2", "homekey123", 2, "-40")
        nas.networks += StorageBleDevice.Network("Cafe", "none", "", 2, "-70")
        radio = BleRadio(nas)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        radio.close()
        device.stop()
    }

    /** The add-device page's "set up over Bluetooth" (SearchClickHandler 2), its search button, then the search. */
    private fun search(): RecyclerView {
        activity.start(WifiAccessFragment().apply { arguments = Bundle().apply { putInt("opr", 0) } })
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.fragments.last() as BleDeviceFragment
        search.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // The scan runs its 10 s, then lists what it heard
        val list = search.binding!!.list
        waitFor("the devices found", 20) { !list.models.isNullOrEmpty() }
        return list
    }

    /** Waits while the app's clock runs (the setup paces its reads and its result on the main thread). */
    private fun waitRunning(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    private fun row(list: RecyclerView, index: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun openWifiSetup(): WifiSetupFragment {
        row(search(), 0).findViewById<View>(R.id.btn_connect).performClick()
        waitFor("the Wi-Fi setup") { activity.supportFragmentManager.fragments.last() is WifiSetupFragment }
        return activity.supportFragmentManager.fragments.last() as WifiSetupFragment
    }

    /** Taps [ssid] among the networks the device sees and types [key] into the password dialog. */
    private fun join(setup: WifiSetupFragment, ssid: String, key: String) {
        val available = setup.binding!!.layout as RecyclerView
        row(available, available.models!!.indexOfFirst { (it as BleWifiModel).ssid == ssid }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().last().customView
        dialog.findViewById<ClearableEditText>(R.id.et).setText(key)
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
    }

    @Test
    fun theSearchListsTheDevice() {
        assertEquals(listOf("dev1"), search().models!!.map { (it as BleDevice).deviceName })
    }

    @Test
    fun theSetupReadsTheDeviceListsWhatItSeesAndJoinsANetwork() {
        val setup = openWifiSetup()
        waitRunning("the device's serial number") { setup.deviceModel.sn.isNotEmpty() }
        assertEquals(listOf("dev1", "dev1", "FXBOX", "SN0001"), setup.deviceModel.run { listOf(deviceName, deviceId, deviceType, sn) })
        assertEquals(listOf("Home", "Cafe"), (setup.binding!!.layout as RecyclerView).models!!.map { (it as BleWifiModel).ssid })

        join(setup, "Home", "homekey123")
        waitRunning("the network joined") { setup.binding!!.recyclerView.models?.isNotEmpty() == true }
        assertEquals("Home", nas.joined)
        assertEquals("Wi-Fi is set up", toastText())
        assertEquals(listOf("Cafe"), (setup.binding!!.layout as RecyclerView).models!!.map { (it as BleWifiModel).ssid })
        // The next step, binding the device, opens with what was read
        setup.binding!!.stepText.performClick()
        waitRunning("the bind page") { activity.supportFragmentManager.fragments.last() is BindDeviceFragment }
    }

    @Test
    fun aWrongKeyIsRefusedAndThePasswordAskedAgain() {
        val setup = openWifiSetup()
        waitRunning("the networks") { !(setup.binding!!.layout as RecyclerView).models.isNullOrEmpty() }
        join(setup, "Home", "notthekey")
        waitRunning("the refusal") { toastText() == "Wrong Wi-Fi password" }
        assertNull(nas.joined)
        assertTrue(BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().isNotEmpty())
    }

    @Test
    fun aKeptNetworkIsForgotten() {
        nas.kept["Home"] = nas.networks[0]
        nas.joined = "Home"
        val setup = openWifiSetup()
        val kept = setup.binding!!.recyclerView
        waitRunning("the kept network") { !kept.models.isNullOrEmpty() }
        row(kept, 0).performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_delete).performClick()

        waitRunning("the network forgotten") { toastText() == "Network forgotten" }
        assertTrue(nas.kept.isEmpty())
        assertTrue(kept.models.isNullOrEmpty())
    }
}
