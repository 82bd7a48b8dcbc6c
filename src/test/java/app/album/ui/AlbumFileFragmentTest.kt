package app.album.ui

import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.addAlbumRoutes
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.waitFor

/** The album screen opens on the gallery: the device's photos and videos, newest day first, under day headers. */
@RunWith(RobolectricTestRunner::class)
class AlbumFileFragmentTest {
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    @Test
    fun theGalleryListsTheDevicesPhotosByDay() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.mp4", "2026-03-01")
        device.file("Pictures/c.png", "2026-03-02")
        device.file("Documents/notes.txt", "2026-03-02")

        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var gallery: AlbumFileFragment
        waitFor("the gallery's photos") {
            // The album screen's first tab
            gallery = activity.findFragment(AlbumRootFragment::class.java)?.tabs?.get(0) as? AlbumFileFragment ?: return@waitFor false
            gallery.binding.rv.models.orEmpty().any { it is AlbumFileModel }
        }

        val shown = gallery.binding.rv.models.orEmpty().map {
            when (it) {
                is TimeHeaderModel -> "day " + it.date
                is AlbumFileModel -> it.name
                else -> it.toString()
            }
        }
        assertEquals(listOf("day 2026-03-02", "c.png", "day 2026-03-01", "a.jpg", "b.mp4").sorted(), shown.sorted())
        assertEquals("day 2026-03-02", shown.first())
    }
}
