package app.socket.ui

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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
    fun stop() = device.stop()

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
}
