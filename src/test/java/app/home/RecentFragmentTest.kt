package app.home

import android.os.Looper
import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.DateRecordsModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.HomeState
import standin.addHomeRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        device = TestDevice()
        home = device.server.addHomeRoutes()
        File(device.device.folder, "a.jpg").apply { writeText("a"); setLastModified(1_700_000_000_000) }
        File(device.device.folder, "docs").mkdirs()
        File(device.device.folder, "docs/b.txt").apply { writeText("b"); setLastModified(1_700_000_100_000) }
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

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
