package backup

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.mime.getAccountKey
import app.mime.md5Hex
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File
import java.util.concurrent.Executors

/**
 * The backups: init and match on the device, then what the device lacks goes up. The photo backup as the
 * backup switch starts it (the chosen albums' new pictures and videos); the WeChat backup as the home tile starts it.
 */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The backup routes are added when the field is built, before setUp connects.
     */
    private val dev = TestDevice().apply { server.addBackupRoutes() }
    private val device = dev.device

    @Before
    fun setUp() {
        dev.connect()
        MMKV.defaultMMKV().encode("app_uuid", "phone-1")
        val config = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor)))
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
    }

    @After
    fun tearDown() = dev.stop()

    /**
     * A plain fragment is added to a plain activity with commitNow, so the fragment is already
     * added when the backup start receives it.
     */
    private fun hostFragment(): Fragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun theChosenAlbumsNewPicturesGoIntoTheirAlbumFolder() {
        val camera = File(context.cacheDir, "DCIM/Camera").apply { mkdirs() }
        val photo = File(camera, "IMG_0001.jpg").apply { writeBytes(ByteArray(40_000) { (it % 7).toByte() }) }
        // The text file is the same size as the photo, so leaving it out depends on its kind, not
        // its size.
        val note = File(camera, "notes.txt").apply { writeBytes(ByteArray(40_000)) }
        MMKV.mmkvWithID(getAccountKey()).encode("backup_albums", setOf(camera.path))

        BackupManager.startBackupWithDescription(hostFragment(), "/Backup")
        waitFor("the backup's end") { BackupManager.state.status == 3 }

        // pendingFiles holds only the photo, so the text file was excluded before upload, not
        // merely missing on the device.
        assertEquals(listOf(photo.path), BackupManager.state.pendingFiles)
        assertArrayEquals(photo.readBytes(), File(device.folder, "Backup/Camera/IMG_0001.jpg").readBytes())
        assertFalse(File(device.folder, "Backup/Camera/notes.txt").exists())
    }

    @Test
    fun onlyTheWechatFilesTheDeviceLacksAreSentIntoTheirKindFolders() {
        val wechat = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WeiXin").apply { mkdirs() }
        val photo = File(wechat, "mmexport1.jpg").apply { writeBytes(ByteArray(40_000) { (it % 7).toByte() }) }
        val clip = File(wechat, "wx_camera_2.mp4").apply { writeBytes(ByteArray(30_000) { (it % 5).toByte() }) }
        val doc = File(wechat, "report.pdf").apply { writeBytes(ByteArray(1_000)) }
        // With the document setting off, the PDF must be neither sent nor listed as finished.
        MMKV.mmkvWithID(getAccountKey()).encode("wechat_doc", false)
        // The clip went up in an earlier backup: the device holds it under the destination.
        val held = File(device.folder, "WeChat/Videos/wx_camera_2.mp4").apply { parentFile!!.mkdirs(); writeBytes(clip.readBytes()) }
        File(device.folder, ".upload").mkdirs()
        // The marker's name is the md5 of the clip's path and last-modified time, and it holds the
        // size and device path; it must match the clip as it is now for the clip to count as
        // already held.
        File(device.folder, ".upload/" + md5Hex("${clip.path} ${clip.lastModified()}") + ".done").writeText("${clip.length()}\n${held.path}")

        BackupManager2.start(hostFragment(), "/WeChat")
        waitFor("the backup's end") { BackupManager2.state.status == 3 }

        // Only the photo is pending: the clip was matched by its marker and the PDF was left out
        // by its setting.
        assertEquals(listOf(photo.path), BackupManager2.state.pendingFiles)
        assertArrayEquals(photo.readBytes(), File(device.folder, "WeChat/Images/mmexport1.jpg").readBytes())
        assertFalse(File(device.folder, "WeChat/Documents/report.pdf").exists())
        assertFalse(doc.path in BackupManager2.state.finishedFiles)
    }

    /** A photo of the chosen camera album, backed up to its end while the device answers [route] with [failure]. */
    private fun backUpAPhotoWhileTheDeviceRefuses(route: String, failure: StandInServer.Failure): File {
        val camera = File(context.cacheDir, "DCIM/Camera").apply { mkdirs() }
        val photo = File(camera, "IMG_0002.jpg").apply { writeBytes(ByteArray(40_000) { (it % 7).toByte() }) }
        MMKV.mmkvWithID(getAccountKey()).encode("backup_albums", setOf(camera.path))
        @Suppress("UNCHECKED_CAST")
        val routes = StandInServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(dev.server) as MutableMap<String, (StandInServer.Call) -> Any?>
        // The replaced route throws the given failure on every call.
        routes[route] = { throw failure }

        BackupManager.startBackupWithDescription(hostFragment(), "/Backup")
        waitFor("the backup's end") { BackupManager.state.status == 3 }
        return photo
    }

    @Test
    fun aPictureTheDeviceRefusesCountsAsFailedNotBackedUp() {
        // The device answers the upload with a server error
        val photo = backUpAPhotoWhileTheDeviceRefuses("/aircloud/v1/basic/file/fileUpload", StandInServer.Failure(500, "Disk busy", 500))
        // The refused photo must be listed as failed and not as finished, while the run still
        // reaches its end status.
        assertTrue(photo.path in BackupManager.state.failedFiles)
        assertFalse(photo.path in BackupManager.state.finishedFiles)
    }

    @Test
    fun aPictureTheDeviceWillNotCheckStillEndsTheBackup() {
        // The device refuses to check the upload
        val photo = backUpAPhotoWhileTheDeviceRefuses("/aircloud/v1/basic/file/uploadCheck", StandInServer.Failure(10004, "uuid is required"))
        // Even when the device refuses the check, the run ends and the photo is listed as failed.
        assertTrue(photo.path in BackupManager.state.failedFiles)
    }
}
