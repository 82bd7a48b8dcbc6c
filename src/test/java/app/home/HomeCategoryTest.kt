package app.home

import app.backup.MainFragment
import app.filebrowser.FileListFragment
import app.filebrowser.MediaBrowseFragment
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.addAlbumRoutes
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The home tab's category entries. */
@RunWith(RobolectricTestRunner::class)
class HomeCategoryTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own device, and tearDown
     * stops it.
     */
    private val device = TestDevice()

    @After
    fun tearDown() = device.stop()

    @Test
    fun theDocumentsEntryListsTheDevicesDocumentsOfEveryFolder() {
        device.server.addFilesRoutes()
        // Each file's content is its own relative path; the parent folders are created first, so
        // nested paths like Work/plan.pdf can be written.
        listOf("Work/plan.pdf", "notes.txt", "song.mp3", "a.jpg").forEach { File(device.device.folder, it).apply { parentFile!!.mkdirs() }.writeText(it) }
        val main = device.connect()
        main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!.binding!!.docText.performClick()
        // A page counts only once its view exists; before that, rows() yields an empty list.
        fun rows() = main.findFragment(FileListFragment::class.java)?.takeIf { it.view != null }?.binding?.rv?.models.orEmpty()
        waitFor("the documents") { rows().isNotEmpty() }
        // By the saved sort (1: name, downwards)
        assertEquals(listOf("/Work/plan.pdf", "/notes.txt"), rows().map { (it as FileModel).path })
    }

    @Test
    fun theVideosEntryShowsTheDevicesVideosOfEveryFolder() {
        device.server.addFilesRoutes()
        device.server.addAlbumRoutes()
        listOf("Trip/walk.mp4", "a.jpg", "b.mp3").forEach { File(device.device.folder, it).apply { parentFile!!.mkdirs() }.writeText(it) }
        val main = device.connect()
        main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!.binding!!.videoText.performClick()
        fun rows() = main.findFragment(MediaBrowseFragment::class.java)?.takeIf { it.view != null }?.binding?.rv?.models.orEmpty()
        waitFor("the videos") { rows().isNotEmpty() }
        // filterIsInstance keeps only the FileModel rows, so any other kind of row in the list is
        // ignored.
        assertEquals(listOf("/Trip/walk.mp4"), rows().filterIsInstance<FileModel>().map { it.path })
    }
}
