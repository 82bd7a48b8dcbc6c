package app.home

import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import com.dalmerix.cloud.App
import app.global.AppGlobals
import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.SpaceModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ExternalDisk
import standin.HomeState
import standin.StandInServer
import standin.addHomeRoutes

@RunWith(RobolectricTestRunner::class)
class ExternalFragmentTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        server = StandInServer(folder.root)
        home = server.addHomeRoutes()
        server.start()
        val account = server.addAccount("13800000001", "secret1")
        val device = server.addDevice("dev1", "SN0001")
        device.cloudUsers[account.userId] = 1L
        home.disksOf("dev1").add(ExternalDisk("/dev/sdb1", "USB disk", "/usb"))
        AppGlobals.baseUrl = server.baseUrl
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val vm = ViewModelProvider(App.instance)[FileViewModel::class.java]
        vm.kid = server.issueKid(device, "admin").getString("kid")
        vm.loginToken = server.session(account).getString("accessToken")
        vm.device = DeviceModel(deviceId = "dev1")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theExternalDisksListAndEjectingOneAfterYesRemovesIt() {
        val fragment = ExternalFragment()
        activity.addFragment(fragment)
        val list = { fragment.binding!!.rv.models.orEmpty().map { it as SpaceModel } }
        waitFor("the disks") { list().isNotEmpty() }
        assertEquals(listOf("USB disk"), list().map { it.name })

        RequestInitializer(fragment, list()[0], 0).invoke(true)
        waitFor("the eject") { home.disksOf("dev1").isEmpty() }
        waitFor("the reload") { list().isEmpty() }
    }
}
