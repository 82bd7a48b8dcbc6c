package app.album.ui

import android.os.Bundle
import com.dalmerix.cloud.bean.FileModel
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

/** A gallery folder opened from the folders tab lists that folder's files, with their thumbnails. */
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
        // As GalleryClickHandler 0 opens a folder row
        val browser = FileBrowserFragment().apply {
            arguments = Bundle().apply { putParcelable("path", FileModel("DCIM", "/DCIM", type = 1)) }
        }
        activity.start(browser)
        waitFor("the folder's files") { browser.view != null && browser.binding.rv.models.orEmpty().isNotEmpty() }

        val files = browser.binding.rv.models.orEmpty().map { it as FileModel }
        assertEquals(listOf("a.mp4", "b.jpg"), files.map { it.name }.sorted())
        assertTrue(files.all { it.pubUrl.startsWith(device.server.baseUrl) })
    }
}
