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

@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        device = TestDevice()
        home = device.server.addHomeRoutes()
        device.file("a.jpg", "2023-11-14")
        device.file("docs/b.txt", "2023-11-15")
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
        assertEquals(listOf(listOf("b.txt"), listOf("a.jpg")), days(fragment).map { day -> day.records.map { it.name } })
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
