package app.filebrowser

import android.database.MatrixCursor
import android.provider.MediaStore
import android.view.View
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.TransferMiddleware
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.startTransfer
import testutil.stopTransfer
import testutil.waitFor
import java.io.File

/** The music upload: the phone's songs that are checked go up into the chosen device folder through the transfer service. */
@RunWith(RobolectricTestRunner::class)
class MusicPickerFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var transfer: TransferMiddleware

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addBackupRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        File(device.device.folder, "Music").mkdir()
        transfer = device.startTransfer()
    }

    @After
    fun tearDown() {
        transfer.stopTransfer()
        device.stop()
    }

    @Test
    fun theCheckedSongsGoUpIntoTheChosenFolder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val song = File(activity.cacheDir, "song.mp3").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val fragment = MusicPickerFragment()
        activity.start(fragment)
        waitFor("the picker") { fragment.binding != null }
        // The picker's own loader answers first, from Robolectric's empty music library (it would replace the rows given below)
        waitFor("the picker's own library answer") { (fragment.binding!!.recyclerView as RecyclerView).models != null }
        // The folder chosen in the upload path picker
        fragment.mainViewModel.selectedFile.value = FileModel(name = "Music", path = "/Music", is_dir = 1)
        // The phone's music library as MediaStore answers the picker's loader
        val songs = MatrixCursor(arrayOf(MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID))
        songs.addRow(arrayOf<Any>("Song", song.path, 1L))
        fragment.onLoadFinished(CursorLoader(activity), songs)
        // Each song row shows its check mark (the row's edit flag)
        assertTrue((fragment.binding!!.recyclerView as RecyclerView).models!!.all { (it as FileModel).edit })

        (fragment.binding!!.selectAllText as View).performClick()
        (fragment.binding!!.uploadButton as View).performClick()
        val uploaded = File(device.device.folder, "Music/song.mp3")
        waitFor("the song on the device") { uploaded.isFile && uploaded.length() == 20_000L }
        assertEquals(song.readBytes().toList(), uploaded.readBytes().toList())
    }
}
