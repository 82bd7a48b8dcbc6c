package backup

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.backup.MainFragment
import app.filebrowser.UploadPickerTest
import app.home.HomeFragment
import app.mime.P2pTunnel
import app.net.http.ServerConfig
import app.support.BaseSupportActivity
import app.task.TaskManagerFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupAlbumModel
import com.dalmerix.cloud.bean.TaskMangerModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.mime.getAccountKey
import standin.StandInServer
import standin.addBackupRoutes
import standin.addSpaceRoutes
import standin.plugBackupOf
import org.json.JSONObject
import testutil.TestDevice
import testutil.taskManagerTypes
import testutil.waitFor
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The backup settings page: turning the photo backup on keeps the setting and tells the user it runs in the background;
 * from the home page, the chosen album's photos go to the device and the task manager's album backup page shows it done;
 * the WeChat switch sends the WeChat photos; the device's running SD backup is counted in the task manager.
 */
@RunWith(RobolectricTestRunner::class)
class BackupSettingFragmentTest {
    private val device = TestDevice()
    /**
     * Nullable because only some tests open a settings store; tearDown uses safe calls, so a test
     * that never sets it still tears down.
     */
    private var settings: MMKV? = null

    @After
    fun tearDown() {
        settings?.removeValueForKey("backup_enable")
        settings?.removeValueForKey("wechat_enable")
        settings?.removeValueForKey("backup_mobile_data")
        // Custom dialogs still in the library's running list are dismissed, so the next test's
        // last() lookup cannot pick up an old one.
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
        device.stop()
    }

    @Test
    fun turningThePhotoBackupOnKeepsItAndShowsTheBackgroundTip() {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        // Image, video and storage permissions are granted before the switch is turned on, so that
        // path runs without a permission prompt in the test.
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        val page = BackupSettingFragment().apply { arguments = Bundle() }
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        // The store comes from the page's view model id, which is read only after the page has
        // started, and is kept for tearDown.
        settings = MMKV.mmkvWithID(page.mainViewModel.mmkvId())

        // The checked state is changed directly, then the main looper is idled so posted work,
        // such as showing the tip, runs before the assertions.
        page.binding.sbBackup.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(settings!!.decodeBool("backup_enable"))
        // The tip is taken as the newest running dialog; its title view must be gone, so the tip
        // shows only its message.
        val tip = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        assertEquals(activity.getString(R.string.backup_background_tip), tip.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.GONE, tip.findViewById<View>(R.id.tv_title).visibility)
    }

    /** The phone on Wi-Fi with a charged battery (the backups' conditions), and a WorkManager that runs the upload work. */
    private fun onWifiWithBattery() {
        val context = RuntimeEnvironment.getApplication()
        MMKV.defaultMMKV().encode("app_uuid", "phone-1")
        val config = Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor)))
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // The battery manager is fetched by class here; the level is set to 80, as in the other
        // tests.
        shadowOf(context.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
    }

    /** The home page, and the backup settings that its backup entry opens. */
    private fun openBackupSettings(main: com.dalmerix.cloud.ui.activity.MainActivity): Pair<HomeFragment, BackupSettingFragment> {
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        waitFor("the home page") { home.binding != null }
        // A backup goes to the device's system space: it is known once the home page has read the space list.
        waitFor("the device's space") { home.mainViewModel.space() != null }
        home.binding!!.backupSettingText.performClick()
        waitFor("the backup settings") { main.findFragment(BackupSettingFragment::class.java)?.view != null }
        // The home fragment is returned too, because later steps go back to it; settings is
        // pointed at the opened page's account store for tearDown.
        return home to main.findFragment(BackupSettingFragment::class.java)!!.also { settings = MMKV.mmkvWithID(it.mainViewModel.mmkvId()) }
    }

    @Test
    fun fromHomeTheChosenAlbumGoesToTheDeviceAndItsTaskPageShowsItDone() {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        onWifiWithBattery()
        val main = device.connect()
        Robolectric.setupContentProvider(UploadPickerTest.MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A photo in the phone's camera folder, as its media store lists it
        val photo = File(main.cacheDir, "DCIM/Camera/IMG_0001.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(40_000) { (it % 7).toByte() }) }
        main.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            // The bucket fields and the data path make this row the Camera album; the album row is
            // matched below by the photo's parent folder.
            put(FileColumns.MEDIA_TYPE, FileColumns.MEDIA_TYPE_IMAGE); put(FileColumns.DATA, photo.path); put(FileColumns.BUCKET_ID, "1")
            put(FileColumns.BUCKET_DISPLAY_NAME, "Camera"); put(FileColumns.SIZE, photo.length())
        })
        val (home, page) = openBackupSettings(main)
        page.binding.llBackupAlbum.performClick()
        waitFor("the phone's albums") { main.findFragment(BackupAlbumFragment::class.java)?.binding?.rv?.models.orEmpty().size > 1 }
        val albums = main.findFragment(BackupAlbumFragment::class.java)!!.binding
        // findViewHolderForAdapterPosition only returns holders for laid-out positions, so the
        // list is measured and laid out at a fixed 1080 by 1920 first.
        albums.rv.measure(0, 0); albums.rv.layout(0, 0, 1080, 1920)
        // indexOfFirst gives -1 if no album path matches the photo's folder; the holder lookup
        // then yields null and the !! fails the test.
        val camera = albums.rv.models!!.indexOfFirst { (it as BackupAlbumModel).path == photo.parent }
        albums.rv.findViewHolderForAdapterPosition(camera)!!.itemView.performClick()
        albums.btnSave.performClick()
        // Saving returns to the settings page; the test waits until that page is resumed, so the
        // switch click reaches the page in front.
        waitFor("the settings again") { page.isResumed }
        page.binding.sbBackup.performClick()

        // The photo is expected under its album folder's name in the device's folder, not under
        // its full phone path.
        val sent = File(device.device.folder, "Camera/IMG_0001.jpg")
        // Status 3 on the shared BackupManager state is the end the tests wait for.
        waitFor("the photo on the device") { BackupManager.state.status == 3 }
        assertArrayEquals(photo.readBytes(), sent.readBytes())
        // Back on home, the card turned on from the settings shows its switch on and reads done.
        main.onBackPressedDispatcher.onBackPressed()
        val card = home.binding!!
        waitFor("the card on and done") {
            // Each poll moves the main looper's clock on by one second, so delayed UI updates get
            // to run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            card.backupSwitch.isChecked && card.scanText.text == main.getString(R.string.task_done)
        }
        assertEquals(main.getString(R.string.home_backup), card.deviceName.text.toString())
        home.binding!!.taskIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val types = main.findFragment(TaskManagerFragment::class.java)!!.binding!!.recyclerView
        types.measure(0, 0); types.layout(0, 0, 1080, 1920)
        // The row is found by its displayed name, so it follows the string resource, not a fixed
        // index.
        val row = types.models!!.indexOfFirst { (it as TaskMangerModel).name == main.getString(R.string.type_album_backup) }
        types.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This is the task manager's album backup page, a different class from this package's
        // BackupSettingFragment.
        val task = main.findFragment(app.task.BackupSettingFragment::class.java)!!.binding!!
        waitFor("the album backup shown done") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            task.statusTextView.text == main.getString(R.string.task_done)
        }
    }

    /** The app started with five photos in the camera album chosen for backup; each photo is answered late, so a step is taken while the backup runs. */
    private fun startWithFivePhotosAnsweredLate(): com.dalmerix.cloud.ui.activity.MainActivity {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        @Suppress("UNCHECKED_CAST")
        val routes = StandInServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(device.server) as MutableMap<String, (StandInServer.Call) -> Any?>
        val upload = routes.getValue("/aircloud/v1/basic/file/fileUpload")
        // Each upload waits 300 ms before the original handler runs; five photos give more than a
        // second in which the running backup's progress and speed can be seen.
        routes["/aircloud/v1/basic/file/fileUpload"] = { Thread.sleep(300); upload(it) }
        onWifiWithBattery()
        val main = device.connect()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val camera = File(main.cacheDir, "DCIM/Camera").apply { mkdirs() }
        // Each photo's bytes are offset by its index n, so the five files differ in content.
        repeat(5) { n -> File(camera, "IMG_$n.jpg").writeBytes(ByteArray(40_000) { (it % 7 + n).toByte() }) }
        // The camera folder is stored as the chosen album directly, without going through the
        // album picker.
        MMKV.mmkvWithID(getAccountKey()).encode("backup_albums", setOf(camera.path))
        return main
    }

    @Test
    fun theHomeCardShowsTheRunningBackupsStepBarAndSpeedThenItsEnd() {
        val main = startWithFivePhotosAnsweredLate()
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        waitFor("the home page") { home.binding != null }
        settings = MMKV.mmkvWithID(home.mainViewModel.mmkvId())

        val card = home.binding!!
        card.backupSwitch.performClick()
        waitFor("the running backup on the card") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Progress from 1 to 99 and a speed text ending in /s show that the backup was caught
            // mid-run.
            card.scanProgress.progress in 1..99 && card.progressText.text.endsWith("/s")
        }
        // The step text must read 1 to 4 of 5, so the check happened before the last photo
        // finished.
        assertTrue(card.scanText.text.toString(), card.scanText.text.matches(Regex("[1-4] / 5")))
        waitFor("the backup's end on the card") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            card.backupFinishText.visibility == View.VISIBLE
        }
        assertEquals(main.getString(R.string.home_backup_background_tip), card.backupFinishText.text.toString())
        assertEquals(View.GONE, card.backupLayout.visibility)
        // All five photos must be in the device's Camera folder after the end shows.
        assertEquals(5, File(device.device.folder, "Camera").list()!!.size)
    }

    @Test
    fun aBackupStoppedByANetworkChangeGoesOnOnceTheDeviceIsReachedAgainAndBackOnWifi() {
        val main = startWithFivePhotosAnsweredLate()
        settings = MMKV.mmkvWithID(getAccountKey())
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        val card = home.binding!!
        card.backupSwitch.performClick()
        waitFor("the backup running") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); card.scanProgress.progress in 1..99 }

        // The phone leaves Wi-Fi for mobile data (not allowed for backups): the connection is made again
        val cm = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The helper replaces the active network's capabilities and also calls each registered
        // callback by hand, so listeners see the change.
        fun onNetwork(transport: Int) = ShadowNetworkCapabilities.newInstance().also { caps ->
            shadowOf(caps).addTransportType(transport)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
            shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
        }
        onNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)
        // The stop is detected by a log line containing the given text, so the test depends on
        // that exact text.
        waitFor("the backup stopped by the change") { shadowOf(Looper.getMainLooper()).idle(); ShadowLog.getLogs().any { it.msg.contains("bbb clear backup") } }
        // It starts again once the device is reached, and pauses off Wi-Fi; back on Wi-Fi it sends the photos it had not sent
        waitFor("the backup paused off Wi-Fi") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The card's progress text showing the not-Wi-Fi message marks the paused state.
            card.progressText.text == main.getString(R.string.home_backup_stop_not_wifi)
        }
        onNetwork(NetworkCapabilities.TRANSPORT_WIFI)
        waitFor("the backup gone on to its end") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Both the end status and all five files are required, so photos left unsent at the
            // stop must have been sent after the return to Wi-Fi.
            BackupManager.state.status == 3 && File(device.device.folder, "Camera").list()?.size == 5
        }
    }

    @Test
    fun aStartInANewProcessWithTheBackupOnRunsItAndTheCardReadsItsEnd() {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        onWifiWithBattery()
        // An earlier process left the backup on (its settings stay, its run is gone); a photo was taken since.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val camera = File(app.cacheDir, "DCIM/Camera").apply { mkdirs() }
        val photo = File(camera, "IMG_1.jpg").apply { writeBytes(ByteArray(40_000) { (it % 5).toByte() }) }
        // The album and the enabled flag are written before connecting, so the new start finds the
        // backup already on with no run in progress.
        settings = MMKV.mmkvWithID(getAccountKey()).apply { encode("backup_albums", setOf(camera.path)); encode("backup_enable", true) }

        val main = device.connect()
        val card = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!.binding!!
        waitFor("the card reads the backup's end") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            card.scanText.text == main.getString(R.string.task_done)
        }
        assertEquals(main.getString(R.string.home_backup), card.deviceName.text.toString())
        // The photo taken since must reach the device byte for byte.
        assertArrayEquals(photo.readBytes(), File(device.device.folder, "Camera/IMG_1.jpg").readBytes())
    }

    @Test
    fun theBackArrowReturnsToTheHomePage() {
        device.server.addSpaceRoutes()
        val main = device.connect()
        val page = openBackupSettings(main).second
        // isShown is true only if the button and all its parents are visible.
        assertTrue(page.binding.titleBar.backButton.isShown)
        page.binding.titleBar.backButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The activity must still be running with MainFragment on top, so the arrow popped the
        // page instead of finishing the activity.
        assertTrue(!main.isFinishing && main.supportFragmentManager.fragments.last() is MainFragment)
    }

    @Test
    fun theDevicesRunningSdBackupIsCountedOnTheTaskManagersSdBackupRow() {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        plugBackupOf(device.device).tasks += 2 to JSONObject().put("id", 1).put("status", 2).put("sourcePath", "/mnt/sd").put("destRoot", "/Backup")
        val main = device.connect()
        val types = main.taskManagerTypes()
        // The row model is kept and re-read on each poll, so its count and status must change on
        // this same object.
        val sd = types.models!!.map { it as TaskMangerModel }.first { it.name == main.getString(R.string.task_type_sd_backup) }
        waitFor("the running SD backup counted") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The row must count one task and show status 0.
            sd.count == 1 && sd.status == 0
        }
    }

    @Test
    fun theWechatSwitchSendsTheWechatPhotosToTheDevice() {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        onWifiWithBattery()
        val main = device.connect()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val wechat = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "WeiXin").apply { mkdirs() }
        val photo = File(wechat, "mmexport9.jpg").apply { writeBytes(ByteArray(40_000) { (it % 7).toByte() }) }
        val page = openBackupSettings(main).second
        // The backup starts only over a device address it can reach (the tunnel's or the LAN's): not while the tunnel comes up
        waitFor("the device's address") { P2pTunnel.instance.running || ServerConfig.host == "localhost" }
        page.binding.sbWechat.performClick()

        // The photo is expected in an Images folder at the device root, not under the phone
        // folder's name.
        val sent = File(device.device.folder, "Images/mmexport9.jpg")
        waitFor("the WeChat photo on the device") { BackupManager2.state.status == 3 }
        assertArrayEquals(photo.readBytes(), sent.readBytes())
    }
}
