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
import standin.addBackupRoutes
import standin.addAlbumRoutes
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import java.io.File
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
        // device.file gives each file a date; b.txt is one day newer than a.jpg, and that sets the
        // expected order.
        device.file("a.jpg", "2023-11-14")
        device.file("docs/b.txt", "2023-11-15")
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    private fun open(): RecentFragment {
        val fragment = RecentFragment()
        activity.addFragment(fragment)
        // Runs the main-looper work so the fragment has its binding before the tests use it.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /**
     * Each model is one day, holding that day's records.
     */
    private fun days(fragment: RecentFragment) = fragment.binding!!.recyclerView.models.orEmpty().map { it as DateRecordsModel }

    @Test
    fun theDevicesRecentFilesShowNewestFirstOneRowADay() {
        val fragment = open()
        waitFor("the records") { days(fragment).isNotEmpty() }
        // Newest day first, one row per day: b.txt on the 15th, then a.jpg on the 14th.
        assertEquals(listOf(listOf("b.txt"), listOf("a.jpg")), days(fragment).map { day -> day.records.map { it.name } })
    }

    @Test
    fun clearingAfterYesEmptiesTheList() {
        val fragment = open()
        waitFor("the records") { days(fragment).isNotEmpty() }
        // Calls the page's click handler directly with true, so no dialog is tapped.
        HomeClickHandler(fragment, 3).invoke(true)
        // Waits until both records are in the device's hidden list, then until the page reloads
        // empty.
        waitFor("the clear") { home.hiddenOf("dev1").size == 2 }
        waitFor("the reload") { days(fragment).isEmpty() }
    }

    @Test
    fun aRecentRowOnTheHomeTabOpensItsFile() {
        device.server.addBackupRoutes()
        device.server.addAlbumRoutes()
        // Builds the main activity without device.connect and starts the tabs fragment itself,
        // with an empty bundle.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = MainFragment().apply { arguments = android.os.Bundle() }.also { main.start(it) }
        shadowOf(Looper.getMainLooper()).idle()
        val home = tabs.findChildFragment(HomeFragment::class.java)!!
        val rows = { home.binding!!.recentList as RecyclerView }
        // Only waits for b.txt to appear among the rows; the order and any other rows are not
        // asserted.
        waitFor("the recent rows") { rows().models.orEmpty().any { (it as RecordModel).name == "b.txt" } }
        rows().measure(0, 0); rows().layout(0, 0, 1080, 1920)
        val index = rows().models!!.indexOfFirst { (it as RecordModel).name == "b.txt" }
        rows().findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.item_single).performClick()
        // Opening this non-picture file starts an ACTION_VIEW intent; peek leaves the intent
        // queued.
        waitFor("the viewer") { shadowOf(main.application).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The file is fetched into the external cache, and its length there is checked.
        assertEquals(16, File(main.externalCacheDir, "b.txt").length())
    }

    @Test
    fun aPhotoInTheHomeTabsRecentRowsOpensInThePhotoViewer() {
        device.server.addBackupRoutes()
        device.server.addAlbumRoutes()
        val main = device.connect()
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        val rows = { home.binding!!.recentList as RecyclerView }
        waitFor("the recent rows") { rows().models.orEmpty().any { (it as RecordModel).name == "a.jpg" } }
        rows().measure(0, 0); rows().layout(0, 0, 1080, 1920)
        val index = rows().models!!.indexOfFirst { (it as RecordModel).name == "a.jpg" }
        // Drains every activity start already queued, so the next one seen comes from this click.
        while (shadowOf(main.application).nextStartedActivity != null) Unit
        rows().findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.item_single).performClick()
        waitFor("the viewer") { shadowOf(main.application).peekNextStartedActivity() != null }
        // A picture opens the in-app photo pager instead of a view intent.
        assertEquals(ImagePagerActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFourthPictureOfARecordOfMoreFilesOpensAllItsFiles() {
        // One record of six pictures, more than the row's four picture slots.
        val main = connectWithATripOf(6)
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        val rows = { home.binding!!.recentList as RecyclerView }
        waitFor("the record") { rows().models.orEmpty().any { (it as RecordModel).file_count == 6 } }
        rows().measure(0, 0); rows().layout(0, 0, 1080, 1920)
        // The fourth slot of the first row opens the record's detail page, which lists all six
        // files, not only the pictures shown.
        rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_4).performClick()
        val files = { main.findFragment(RecordDetailFragment::class.java)?.binding?.rv?.models.orEmpty() }
        waitFor("the record's files") { files().size == 6 }
        // Compared as sets, so the order on the detail page is not checked.
        assertEquals((6 downTo 1).map { "/Trip/p$it.jpg" }.toSet(), files().map { (it as com.dalmerix.cloud.bean.FileModel).path }.toSet())
    }

    /** The home tab over a device whose newest record is [count] pictures of /Trip. */
    private fun connectWithATripOf(count: Int): MainActivity {
        // The routes are added before the files are written and the device connects.
        device.server.addBackupRoutes()
        device.server.addAlbumRoutes()
        (1..count).forEach { device.file("Trip/p$it.jpg", "2023-11-16") }
        // All the pictures share one date, so together they form the newest record.
        return device.connect()
    }

    @Test
    fun theRecentPageListsARecordOfTwoPicturesWithItsOtherSlotsEmpty() {
        val main = connectWithATripOf(2)
        main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!.binding!!.recentText.performClick()
        // Yields null until the recent page has a view.
        val days = { main.findFragment(RecentFragment::class.java)?.takeIf { it.view != null }?.binding?.recyclerView as RecyclerView? }
        waitFor("the records") { days()?.models.orEmpty().isNotEmpty() }
        days()!!.measure(0, 0); days()!!.layout(0, 0, 1080, 1920)
        // Each day's row holds a nested list of records, and that list needs its own layout.
        val records = days()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.sub)
        records.measure(0, 0); records.layout(0, 0, 1080, 1920)
        val row = records.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(2, (records.models!![0] as RecordModel).file_count)
        // A record of two files fills its first two slots; the other two are INVISIBLE, so they
        // still take up space.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
            listOf(R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4).map { row.findViewById<View>(it).visibility })
    }
}
