package app.home

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import com.dalmerix.cloud.App
import app.global.AppGlobals
import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.DateRecordsModel
import com.dalmerix.cloud.bean.DeviceModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.HomeState
import standin.StandInServer
import standin.addHomeRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        server = StandInServer(folder.newFolder("server"))
        home = server.addHomeRoutes()
        server.start()
        val account = server.addAccount("13800000001", "secret1")
        val device = server.addDevice("dev1", "SN0001")
        device.cloudUsers[account.userId] = 1L
        File(device.folder, "a.jpg").apply { writeText("a"); setLastModified(1_700_000_000_000) }
        File(device.folder, "docs").mkdirs()
        File(device.folder, "docs/b.txt").apply { writeText("b"); setLastModified(1_700_000_100_000) }
        AppGlobals.baseUrl = server.baseUrl
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val vm = ViewModelProvider(App.instance)[FileViewModel::class.java]
        vm.kid = server.issueKid(device, "admin").getString("kid")
        vm.loginToken = server.session(account).getString("accessToken")
        vm.device = DeviceModel(deviceId = "dev1")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(): RecentFragment {
        val fragment = RecentFragment()
        activity.addFragment(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun days(fragment: RecentFragment) = fragment.binding!!.recyclerView.models.orEmpty().map { it as DateRecordsModel }

    @Test
    fun theDevicesRecentFilesShowNewestFirstOneRowADay() {
        val fragment = open()
        waitFor("the records") { days(fragment).isNotEmpty() }
        assertEquals(1, days(fragment).size)
        assertEquals(listOf("b.txt", "a.jpg"), days(fragment)[0].records.map { it.name })
    }

    @Test
    fun clearingAfterYesEmptiesTheList() {
        val fragment = open()
        waitFor("the records") { days(fragment).isNotEmpty() }
        HomeClickHandler(fragment, 3).invoke(true)
        waitFor("the clear") { home.hiddenOf("dev1").size == 2 }
        waitFor("the reload") { days(fragment).isEmpty() }
    }
}
