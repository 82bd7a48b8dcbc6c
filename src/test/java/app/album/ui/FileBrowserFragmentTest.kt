package app.album.ui

import android.view.View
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
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor

/** A gallery folder row, tapped in the gallery's folder view, opens that folder's files, with their thumbnails. */
@RunWith(RobolectricTestRunner::class)
class FileBrowserFragmentTest {
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes(); server.addFilesRoutes() }

    @After
    fun tearDown() = device.stop()

    @Test
    fun theFolderListsItsFiles() {
        device.file("DCIM/b.jpg", "2026-03-01")
        device.file("DCIM/a.mp4", "2026-03-02")
        device.file("Pictures/c.png", "2026-03-02")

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
        val row = rv.models!!.indexOfFirst { it is GalleyDirModel && it.name == "DCIM" }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var browser: FileBrowserFragment
        waitFor("the folder's files") {
            browser = activity.supportFragmentManager.fragments.filterIsInstance<FileBrowserFragment>().firstOrNull() ?: return@waitFor false
            browser.view != null && browser.binding.rv.models.orEmpty().isNotEmpty()
        }

        val files = browser.binding.rv.models.orEmpty().map { it as FileModel }
        assertEquals(listOf("a.mp4", "b.jpg"), files.map { it.name }.sorted())
        assertTrue(files.all { it.pubUrl.startsWith(device.server.baseUrl) })
    }
}
