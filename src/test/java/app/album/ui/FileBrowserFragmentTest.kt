package app.album.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor
import java.time.Duration

/** A gallery folder row, tapped in the gallery's folder view, opens that folder's files, with their thumbnails; its select mode ends on Cancel or Back, and its Select all ticks every file. Its + offers what the page does; a sub-folder entered names the title. */
@RunWith(RobolectricTestRunner::class)
class FileBrowserFragmentTest {
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes(); server.addFilesRoutes() }

    @After
    fun tearDown() = device.stop()

    /** The gallery's folder view, then the folder [name]'s row: the folder's page, once its files are listed. */
    private fun openFolder(name: String): FileBrowserFragment {
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var gallery: AlbumFileFragment
        waitFor("the gallery") {
            gallery = activity.findFragment(AlbumRootFragment::class.java)?.tabs?.get(0) as? AlbumFileFragment ?: return@waitFor false
            gallery.view != null
        }
        val rv = gallery.binding.rv
        // The user sees the photos by date first, then picks the folder view.
        waitFor("the photos by date") { rv.models.orEmpty().any { it is com.dalmerix.cloud.bean.TimeHeaderModel } }
        gallery.binding.rgSegment.check(R.id.rbFolder)
        waitFor("the folders") { rv.models.orEmpty().any { it is GalleyDirModel } }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.models!!.indexOfFirst { it is GalleyDirModel && it.name == name }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var browser: FileBrowserFragment
        waitFor("the folder's files") {
            browser = activity.supportFragmentManager.fragments.filterIsInstance<FileBrowserFragment>().firstOrNull() ?: return@waitFor false
            browser.view != null && browser.binding.rv.models.orEmpty().isNotEmpty()
        }
        return browser
    }

    @Test
    fun theFolderListsItsFiles() {
        device.file("DCIM/b.jpg", "2026-03-01")
        device.file("DCIM/a.mp4", "2026-03-02")
        device.file("Pictures/c.png", "2026-03-02")

        val files = openFolder("DCIM").binding.rv.models.orEmpty().map { it as FileModel }
        assertEquals(listOf("a.mp4", "b.jpg"), files.map { it.name }.sorted())
        assertTrue(files.all { it.pubUrl.startsWith(device.server.baseUrl) })
    }

    @Test
    fun cancelAndBackLeaveSelectModeWithNoTicks() {
        device.file("Pictures/c.png", "2026-03-02")
        device.file("Pictures/d.jpg", "2026-03-01")
        val browser = openFolder("Pictures")
        val rv = browser.binding.rv
        val bar = browser.binding.titleBar
        fun row(name: String) = rv.models!!.indexOfFirst { (it as FileModel).name == name }
        fun ticked() = rv.models!!.map { it as FileModel }.filter { it.checked }.map { it.name }.sorted()
        // A long press on d.jpg starts select mode with one tick; a tap on c.png ticks it too
        fun tickDAndC() {
            longPress(rv, row("d.jpg"))
            assertEquals(browser.getString(R.string.file_selected_title, "1"), bar.titleText.text.toString())
            rv.findViewHolderForAdapterPosition(row("c.png"))!!.itemView.findViewById<View>(R.id.item).performClick()
            assertEquals(listOf("c.png", "d.jpg"), ticked())
        }
        tickDAndC()
        assertEquals(View.VISIBLE, bar.cancelText.visibility)
        bar.cancelText.performClick()
        assertEquals(listOf<String>(), ticked())
        assertEquals(View.GONE, bar.cancelText.visibility)
        assertEquals("Pictures", bar.titleText.text.toString())

        tickDAndC()
        browser.requireActivity().onBackPressed()
        assertEquals(listOf<String>(), ticked())
        assertEquals("Pictures", bar.titleText.text.toString())
        longPress(rv, row("c.png"))
        assertEquals(browser.getString(R.string.file_selected_title, "1"), bar.titleText.text.toString())
        // Select mode shows Select all in place of the + and the filter; its tap ticks every file
        assertTrue(bar.selectAllText.isShown && !bar.rightAction.isShown && !bar.ivRight.isShown)
        bar.selectAllText.performClick()
        assertEquals(listOf("c.png", "d.jpg"), ticked())
    }

    @Test
    fun thePlusShowsOnlyTheUploadAndNewFolderAndASubFolderEnteredNamesTheTitle() {
        device.file("Pictures/c.png", "2026-03-02")
        device.file("Pictures/Trip/d.jpg", "2026-03-01")
        val browser = openFolder("Pictures")
        // + : the phone photos' upload and New folder, the rows the page handles
        val add = browser.binding.titleBar.ivTask
        assertTrue(add.isShown)
        add.performClick()
        val popup = shadowOf(browser.requireActivity().application).latestPopupWindow
        val rows = popup.contentView as ViewGroup
        assertEquals(listOf(R.id.tv_add_device_dir, R.id.tv_upload_phone_file), (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.isShown }.map { it.id })
        popup.dismiss()

        // Trip's row: its files, under its name
        val rv = browser.binding.rv
        lateinit var trip: View
        waitFor("Trip's row on screen") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            trip = rv.findViewHolderForAdapterPosition(rv.models!!.indexOfFirst { (it as FileModel).name == "Trip" })?.itemView ?: return@waitFor false
            trip.isShown
        }
        trip.findViewById<View>(R.id.item).performClick()
        waitFor("Trip's files") { rv.models.orEmpty().map { (it as FileModel).name } == listOf("d.jpg") }
        assertEquals("Trip", browser.binding.titleBar.titleText.text.toString())
    }
}
