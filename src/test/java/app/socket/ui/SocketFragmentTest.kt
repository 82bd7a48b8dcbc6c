package app.socket.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.data.EnvConfig
import app.files.FileViewModel
import com.dalmerix.cloud.App
import app.device3.BindListFragment
import app.token.TokenFetcher
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import standin.SocketCloud
import standin.addDeviceRoutes
import standin.addSocketRoutes
import testutil.TestDevice
import testutil.waitFor

/** The smart socket's screens, reached as the app reaches them: a socket row of the bind list. */
@RunWith(RobolectricTestRunner::class)
class SocketFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var cloud: SocketCloud
    private lateinit var activity: MainActivity
    private val apiHost = EnvConfig.apiHost

    @Before
    fun signedInWithASocket() {
        device = TestDevice()
        device.server.addDeviceRoutes()
        cloud = device.server.addSocketRoutes()
        // Signed in to the cloud with no device chosen: the app opens the bind list.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        MMKV.defaultMMKV().encode("login_guide", false)
        ViewModelProvider(App.instance)[FileViewModel::class.java].deviceToken = ""
        device.server.addDevice("sock1", "SOCK1", deviceType = "VALRAVAN_SOCKET", name = "Desk lamp")
            .cloudUsers[device.account.userId] = 1L
        cloud.addSocket(device.account, "sock1", "Desk lamp", model = "S60", fwVersion = "1.0.2")
        // The socket cloud's token is fetched afresh; its host is this server.
        TokenFetcher.expireTime = 0L
        EnvConfig.apiHost = device.server.baseUrl
    }

    @After
    fun stop() {
        device.stop()
        EnvConfig.apiHost = apiHost
    }

    private fun openSocket(): SocketFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list: BindListFragment? = null
        waitFor("the bind list's socket row and the account's sockets") {
            list = activity.findFragment(BindListFragment::class.java)
            list?.binding?.rv?.models?.any { (it as? DeviceModel)?.deviceId == "sock1" } == true &&
                list!!.viewModel.devices.isNotEmpty()
        }
        val rv = list!!.binding.rv
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        val row = rv.models!!.indexOfFirst { (it as? DeviceModel)?.deviceId == "sock1" }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.rl_connect).performClick()
        var socket: SocketFragment? = null
        waitFor("the socket screen") { activity.findFragment(SocketFragment::class.java).also { socket = it }?.binding != null }
        return socket!!
    }

    @Test
    fun aSocketRowOpensTheSocketWithItsNameAndFirmware() {
        val socket = openSocket()

        waitFor("the socket's name") { socket.binding!!.tvName.text.toString() == "Desk lamp" }
        assertEquals("V1.0.2", socket.binding!!.tvUpdate.text.toString())
        // Off until the socket reports otherwise.
        assertEquals(activity.getString(R.string.lot_socket_off), socket.binding!!.tvStatus.text.toString())
    }

    @Test
    fun theInfoPageShowsTheSocketAndDeleteRemovesItFromTheAccount() {
        val socket = openSocket()
        socket.binding!!.ibInfo.performClick()
        var info: SocketSettingsFragment? = null
        waitFor("the socket's info page") {
            activity.findFragment(SocketSettingsFragment::class.java).also { info = it }?.binding?.tvDeviceId?.text?.isNotEmpty() == true
        }
        assertEquals("Desk lamp", info!!.binding.tvDeviceName.text.toString())
        assertEquals("sock1", info!!.binding.tvDeviceId.text.toString())
        assertEquals("1.0.2", info!!.binding.tvFirmwareVersion.text.toString())

        deleteAndConfirm(info!!)

        waitFor("the socket leaving the account") { cloud.sockets.isEmpty() }
        waitFor("the bind list again") { activity.supportFragmentManager.fragments.last() is BindListFragment }
    }

    @Test
    fun aDeleteTheCloudRefusesLeavesTheInfoPageWithItsError() {
        openSocket().binding!!.ibInfo.performClick()
        var info: SocketSettingsFragment? = null
        waitFor("the socket's info page") { activity.findFragment(SocketSettingsFragment::class.java).also { info = it }?.view != null }
        // Meanwhile the socket left the account (from another phone): the cloud no longer knows it.
        cloud.sockets.clear()

        deleteAndConfirm(info!!)

        waitFor("the error") { ShadowToast.shownToastCount() > 0 }
        assertEquals(activity.getString(R.string.ble_wifi_delete_fail),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString())
        assertTrue(activity.supportFragmentManager.fragments.last() is SocketSettingsFragment)
    }

    private fun deleteAndConfirm(info: SocketSettingsFragment) {
        info.binding.btnDelete.performClick()
        waitFor("the delete question") { BaseDialog.getRunningDialogList().any { it is MessageDialog } }
        val question = BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().last()
        question.okButtonClickListener.onClick(question, null)
    }

    @Test
    fun theSocketIsRenamedOnTheSocketCloudFromItsInfoPage() {
        openSocket().binding!!.ibInfo.performClick()
        var info: SocketSettingsFragment? = null
        waitFor("the socket's info page") { activity.findFragment(SocketSettingsFragment::class.java).also { info = it }?.view != null }
        info!!.binding.rowDeviceControl.performClick()
        var rename: DeviceControlFragment? = null
        waitFor("the rename page with the socket's name") {
            activity.findFragment(DeviceControlFragment::class.java).also { rename = it }?.view != null &&
                rename!!.binding.editText.text.toString() == "Desk lamp"
        }

        rename!!.binding.editText.setText("Hall lamp")
        rename!!.binding.okButton.performClick()

        waitFor("the socket cloud's new name") { cloud.sockets.getValue("sock1").name == "Hall lamp" }
        waitFor("the info page showing it") { info!!.binding.tvDeviceName.text.toString() == "Hall lamp" }
    }

    @Test
    fun aNewerFirmwareIsFoundAndItsUpdateRecordsTheNewVersion() {
        cloud.firmware["S60"] = "1.1.0"
        val socket = openSocket()
        waitFor("the socket's state") { socket.binding!!.tvUpdate.text.toString() == "V1.0.2" }
        assertEquals(View.GONE, socket.binding!!.ivDot.visibility)

        // First tap: the OTA query finds the newer firmware and the screen marks it.
        socket.binding!!.flSystemUpgrade.performClick()
        waitFor("the new-version mark") { socket.binding!!.ivDot.visibility == View.VISIBLE }

        // Second tap: the new version's page, whose update runs the firmware update page.
        socket.binding!!.flSystemUpgrade.performClick()
        var offer: SocketNewVersionFragment? = null
        waitFor("the new version's page") { activity.findFragment(SocketNewVersionFragment::class.java).also { offer = it }?.view != null }
        assertEquals(activity.getString(R.string.lot_socket_current_version, "1.1.0"),
            offer!!.requireView().findViewById<TextView>(R.id.tv_version).text.toString())
        offer!!.requireView().findViewById<View>(R.id.btn_update).performClick()
        waitFor("the update page") { activity.findFragment(OtaUpdateFragment::class.java)?.view != null }

        // The page counts to 100 %, records the new version on the socket's detail and leaves.
        waitFor("the update's end") {
            // Its progress ticks every 45 ms of the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.findFragment(OtaUpdateFragment::class.java) == null
        }
        assertEquals("1.1.0", socket.deviceViewModel.selectedDetail.value!!.params!!.fwVersion)
    }
}
