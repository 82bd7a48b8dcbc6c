package app.device3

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
import standin.DeviceConnectState
import standin.StandInServer
import standin.addDeviceRoutes
import testutil.waitFor
import java.nio.file.Files

/** The device list a cloud sign-in without a chosen device opens: the devices bound to the account. */
@RunWith(RobolectricTestRunner::class)
class BindListFragmentTest {
    private val server = StandInServer(Files.createTempDirectory("standin").toFile())

    private lateinit var routes: DeviceConnectState

    @Before
    fun startServer() {
        server.start()
        routes = server.addDeviceRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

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
        routes.wakeOnLan += "pc-1"

        val shown = shownDevices()

        // The wake-up row wakes only a device whose state says it can be woken.
        assertEquals(mapOf("pc-1" to true, "pc-2" to false), shown.associate { it.deviceId to it.wakeUpStatus })
    }
}
