package app.filebrowser

import android.view.inputmethod.EditorInfo
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The file search: the device's matches, page by page (1000 a page) until the match count says no more follow. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    private lateinit var device: TestDevice

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addFilesRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        File(device.device.folder, "Music").mkdir()
        repeat(1500) { File(device.device.folder, "Music/song%04d.mp3".format(it)).writeText("s") }
        File(device.device.folder, "notes.txt").writeText("n")
    }

    @After
    fun tearDown() = device.stop()

    @Test
    fun theMatchesLoadPageByPageUntilTheCountSaysNoMore() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = SearchFragment.createFileFragment(FileModel(name = "Disk", path = "/", is_dir = 1), 0, 4)
        activity.start(fragment)
        waitFor("the search screen") { fragment.view != null }
        fragment.binding.searchInput.setText("SONG")
        fragment.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rows = { fragment.binding.list.models.orEmpty().filterIsInstance<FileModel>() }
        waitFor("the first page") { rows().size == 1000 }
        // The list's end asks for the next page
        fragment.binding.refreshLayout.autoLoadMore()
        waitFor("the second page") { rows().size == 1500 }
        assertEquals("song1499.mp3", rows().last().name)
        waitFor("the load to end") { !fragment.binding.refreshLayout.loading }
        assertFalse(fragment.binding.refreshLayout.autoLoadMore())
    }
}
