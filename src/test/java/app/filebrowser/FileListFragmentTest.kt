package app.filebrowser

import android.os.Looper
import androidx.core.os.bundleOf
import app.album.ui.AlbumTestDevice
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addFilesRoutes
import java.io.File

/** The device folder list: its rows come from the device. */
@RunWith(RobolectricTestRunner::class)
class FileListFragmentTest {
    private lateinit var device: AlbumTestDevice
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        device = AlbumTestDevice()
        device.server.addFilesRoutes()
        // MainActivity points the app at the cloud endpoint the settings hold.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        File(device.device.folder, "Photos").mkdir()
        File(device.device.folder, "notes.txt").writeText("n")
        File(device.device.folder, "b.mp3").writeText("b")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    /** Opens the device's root folder the way the disk screens do (path and the folder trail). */
    private fun openRoot(): FileListFragment {
        val fragment = FileListFragment().apply {
            arguments = bundleOf("path" to FileModel(name = "Disk", path = "/", is_dir = 1), "folder" to ArrayList<String>())
        }
        activity.start(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        AlbumTestDevice.waitFor { fragment.view != null && !fragment.binding.rv.models.isNullOrEmpty() }
        return fragment
    }

    private fun FileListFragment.names() = binding.rv.models.orEmpty().filterIsInstance<FileModel>().map { it.name }

    @Test
    fun aFolderListsTheDeviceEntries() {
        assertEquals(listOf("Photos", "b.mp3", "notes.txt"), openRoot().names())
    }
}
