package app.device3

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StorageBleDevice
import testutil.BleRadio
import testutil.TestDevice
import testutil.waitFor

/** The add-device search over Bluetooth: the storage device in reach is listed, and connecting to it opens its Wi-Fi setup. */
@RunWith(RobolectricTestRunner::class)
class BleDeviceFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var radio: BleRadio

    @Before
    fun setUp() {
        device = TestDevice()
        radio = BleRadio(StorageBleDevice(device.device))
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun tearDown() {
        radio.close()
        device.stop()
    }

    @Test
    fun theSearchListsTheDeviceAndConnectingOpensItsWifiSetup() {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        // The add-device page's "set up over Bluetooth" (SearchClickHandler 2) opens the Wi-Fi access guide
        activity.start(WifiAccessFragment().apply { arguments = Bundle().apply { putInt("opr", 0) } })
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.fragments.filterIsInstance<BleDeviceFragment>().single()
        search.requireView().findViewById<View>(R.id.btn_ok).performClick()

        // The scan runs its 10 s, then lists what it heard
        val list = search.binding!!.list
        waitFor("the devices found", 20) { !list.models.isNullOrEmpty() }
        assertEquals(listOf("dev1"), list.models!!.map { (it as BleDevice).deviceName })

        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_connect).performClick()
        waitFor("the Wi-Fi setup") { activity.supportFragmentManager.fragments.last() is WifiSetupFragment }
    }
}
