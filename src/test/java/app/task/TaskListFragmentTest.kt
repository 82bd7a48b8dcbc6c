/*
 * Starts the app's main activity against a test device and a running transfer middleware, then
 * opens task pages through the home page's task icon and the task manager's rows. Downloads and
 * uploads go through the middleware's add call. The album and WeChat backup pages read shared
 * backup state, which the tests fill under its lock and reset in finally blocks. The other-tasks
 * page reads a view model list that the tests set directly. Checks poll the main looper one second
 * at a time until the page shows what the middleware or the state holds.
 */
package app.task

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.backup.MainFragment
import app.binding.infoText
import app.binding.titleText
import app.home.HomeFragment
import app.web.syncErrorDetails
import backup.BackupManager
import backup.BackupManager2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TaskMangerModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.UdTaskModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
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
import standin.StandInServer
import standin.TransferMiddleware
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addDeviceRoutes
import standin.addLoginRoutes
import standin.addSpaceRoutes
import testutil.TestDevice
import testutil.call
import testutil.startTransfer
import testutil.stopTransfer
import testutil.waitFor
import testutil.waitForTheStartsFirmwareCheck
import java.io.File
import java.time.Duration

/**
 * The task pages from the app's start: the main screen's task poll fills their lists from the transfer
 * middleware; clearing or deleting tasks takes them out of it and off the list; the WeChat backup's and
 * the other tasks' pages show their tasks.
 */
@RunWith(RobolectricTestRunner::class)
class TaskListFragmentTest {
    private lateinit var dev: TestDevice
    private lateinit var transfer: TransferMiddleware
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Each test gets a new device and server; tearDown stops them after the middleware.
        dev = TestDevice()
        dev.server.addDeviceRoutes()
        dev.server.addLoginRoutes()
        dev.server.addSpaceRoutes()
        dev.server.addBackupRoutes()
        dev.server.addAlbumRoutes()
        dev.device.hostUserId = dev.account.userId
        // The middleware is already running before the activity that polls it is built.
        transfer = dev.startTransfer()
        // These MMKV values are written before the activity is built, so its start reads them;
        // cloud_endpoint points the app at the test server's address.
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", dev.server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen appears only after the start's own work, so the test waits for it rather
        // than reading it at once.
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
        // The tests' backup runs are set after the start's firmware check, which resumes the backups left on.
        waitForTheStartsFirmwareCheck()
    }

    @After
    fun tearDown() {
        // Removes backup_mobile_data under the account's key, so a choice made at the mobile-data
        // question does not reach later tests; the middleware stops before the device.
        MMKV.mmkvWithID(app.mime.getAccountKey()).removeValueForKey("backup_mobile_data")
        transfer.stopTransfer()
        dev.stop()
    }

    /** Waits for [condition] while the main screen's poll runs (its pauses pass on the main looper's clock). */
    private fun poll(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        condition()
    }

    /** The screen that the task manager's [row] (a task type's name) opens, from the home page's task icon. */
    private fun taskManagerRow(row: Int): Fragment {
        // The main fragment's first child is the home page.
        val home = activity.findFragment(MainFragment::class.java)!!.fragments[0] as HomeFragment
        home.binding!!.taskIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findFragment(TaskManagerFragment::class.java)!!.binding!!.recyclerView
        // The row is found by its label, then scrolled into view and idled so its view holder
        // exists before the click.
        val at = rv.models!!.indexOfFirst { (it as TaskMangerModel).name == activity.getString(row) }
        rv.scrollToPosition(at)
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The opened page is the newest fragment on the activity's manager.
        return activity.supportFragmentManager.fragments.last()
    }

    /** A download that the transfer middleware has finished, and the task manager's finished downloads tab showing it. */
    private fun finishedDownloadPage(): TaskListFragment {
        // A 64-byte file on the device, which the download copies into the phone's Download
        // folder.
        File(dev.device.folder, "Movies").mkdirs()
        File(dev.device.folder, "Movies/trip.mp4").writeBytes(ByteArray(64) { it.toByte() })
        val phone = File(RuntimeEnvironment.getApplication().filesDir, "Download")
        // task_type 0 adds a download; task_list names device paths, and des_path names the phone
        // folder.
        transfer.call("add", JSONObject().put("task_type", 0).put("des_path", phone.path).put("task_list", JSONArray().put("/Movies/trip.mp4")))
        // The copy reaching its full length shows that the middleware finished it.
        waitFor("the download") { File(phone, "trip.mp4").length() == 64L }
        val pager = taskManagerRow(R.string.task_type_download) as TaskPagerFragment
        // Tab 1 is the finished tab.
        pager.binding!!.tabLayout.getTabAt(1)!!.select()
        val page = pager.fragments[1] as TaskListFragment
        poll("the finished download's row") { page.view != null && page.binding!!.listener.models.orEmpty().isNotEmpty() }
        return page
    }

    /**
     * Counts the middleware's finished downloads, the list that the clear and delete tests expect
     * to empty.
     */
    private fun middlewareTasks() = transfer.call("get_list", JSONObject().put("task_type", 0).put("done", true))
        .getJSONObject("data").getJSONArray("task_list").length()

    @Test
    fun thePollShowsAFinishedDownloadOnTheFinishedDownloadsPage() {
        val page = finishedDownloadPage()
        val row = page.binding!!.listener.models!!.single() as UdTaskModel
        assertEquals("trip.mp4", row.task_name)
        // Status 3 is the finished state the row carries; the upload test also reads 3 as sent.
        assertEquals(3, row.status)
        // The count line reads the one finished task.
        assertEquals(page.getString(com.dalmerix.cloud.R.string.task_finish_count, "1"), page.binding!!.sessionCallback.text.toString())
    }

    @Test
    fun theTaskManagersDownloadRowCountsTheFinishedDownload() {
        finishedDownloadPage()
        // Back returns from the download pages to the task manager.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findFragment(TaskManagerFragment::class.java)!!.binding!!.recyclerView
        poll("the download row's count") {
            // Row 1 is taken as the download row, and its texts are gathered as a whole because
            // the count sits in one of its children.
            val row = rv.findViewHolderForAdapterPosition(1)?.itemView as? android.view.ViewGroup
            row != null && row.allTexts().contains(activity.getString(R.string.task_total, "1"))
        }
    }

    /**
     * Gathers the texts of a view tree depth first; views that are neither a TextView nor a
     * ViewGroup add nothing.
     */
    private fun View.allTexts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }

    @Test
    fun aFailedDownloadsRowShowsItsErrorNotPaused() {
        val phone = File(RuntimeEnvironment.getApplication().filesDir, "Download")
        // gone.mp4 is never written on the device, so this download fails.
        transfer.call("add", JSONObject().put("task_type", 0).put("des_path", phone.path).put("task_list", JSONArray().put("/Movies/gone.mp4")))
        // The middleware marks the failure with a nonzero errNo.
        waitFor("the failed download") { transfer.tasks.values.single().errNo != 0 }
        // The error texts as the device connect loads them (DeviceInitCoroutine; the saved login skips it), in memory only
        runBlocking { syncErrorDetails(dev.server.baseUrl) }
        // With the saved copy removed, the row can take its text only from the map loaded above.
        MMKV.defaultMMKV().removeValueForKey("error_map")
        val pager = taskManagerRow(R.string.task_type_download) as TaskPagerFragment
        val page = pager.fragments[0] as TaskListFragment
        poll("the failed download's row") { page.view != null && page.binding!!.listener.models.orEmpty().isNotEmpty() }
        val rv = page.binding!!.rv
        // The list is measured and laid out by hand so the first row's view holder exists.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val texts = rv.findViewHolderForAdapterPosition(0)!!.itemView.allTexts()
        // The failure's code (10003, the file is gone) in words
        assertTrue(texts.contains(com.dalmerix.cloud.App.instance.errorMap.getValue(transfer.tasks.values.single().errNo)))
        // The row does not fall back to the paused text.
        assertFalse(texts.contains(activity.getString(R.string.task_stop)))
    }

    @Test
    fun clearingTheFinishedDownloadsTakesThemOutOfTheMiddleware() {
        val page = finishedDownloadPage()
        // The releasing view opens a question, and confirming it clears the finished list.
        page.binding!!.releasing.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        // Both parts are needed: the middleware count shows the tasks left it, and requestBuilder
        // going GONE shows the page updated.
        poll("the cleared list") { middlewareTasks() == 0 && page.binding!!.requestBuilder.visibility == View.GONE }
    }

    @Test
    fun cancellingAllRunningDownloadsEmptiesTheListOnScreen() {
        val phone = File(RuntimeEnvironment.getApplication().filesDir, "Download")
        // The missing file gives a task that stays on the running tab, as the failed-download test
        // shows.
        transfer.call("add", JSONObject().put("task_type", 0).put("des_path", phone.path).put("task_list", JSONArray().put("/Movies/gone.mp4")))
        val page = (taskManagerRow(R.string.task_type_download) as TaskPagerFragment).fragments[0] as TaskListFragment
        poll("the running download's row") { page.view != null && page.binding!!.listener.models.orEmpty().isNotEmpty() }
        page.binding!!.releasing.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        // The middleware empties, and the page shows its empty message in place of the rows.
        poll("the empty list") { transfer.tasks.isEmpty() && page.binding!!.page.findViewById<View>(R.id.msg)?.isShown == true }
        assertEquals(activity.getString(R.string.home_task_empty), page.binding!!.page.findViewById<android.widget.TextView>(R.id.msg).text.toString())
    }

    @Test
    fun aDeletedDownloadLeavesTheList() {
        val page = finishedDownloadPage()
        // A long press on the row's item view starts select mode with that row ticked.
        page.binding!!.rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Select mode shows the Delete bar with the ticked count, and hides Clear all
        assertTrue(page.binding!!.btnDelete.isShown)
        assertEquals("${page.getString(R.string.file_action_delete)} (1)", page.binding!!.btnDelete.text.toString())
        assertFalse(page.binding!!.tvClear.isShown)
        page.binding!!.btnDelete.performClick()
        // Delete then takes the ticked task out of the middleware.
        poll("the row to leave") { middlewareTasks() == 0 && page.binding!!.requestBuilder.visibility == View.GONE }
        // After the delete, the list's select mode is off.
        assertEquals(false, page.binding!!.rv.bindingAdapter.toggleMode)
    }

    @Test
    fun pauseAllStopsTheRunningUploadsAndStartAllSendsThemOn() {
        // Each file is answered late, so the uploads still run when the page shows them
        @Suppress("UNCHECKED_CAST")
        val routes = StandInServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(dev.server) as MutableMap<String, (StandInServer.Call) -> Any?>
        val upload = routes.getValue("/aircloud/v1/basic/file/fileUpload")
        // Each upload request waits 1.5 seconds before the saved handler answers, which keeps the
        // uploads running while the page is polled.
        routes["/aircloud/v1/basic/file/fileUpload"] = { Thread.sleep(1500); upload(it) }
        // Three 100-byte files in the cache folder, each filled with its own number.
        val files = (1..3).map { n -> File(activity.cacheDir, "up/$n.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100) { n.toByte() }) } }
        // task_type 1 adds uploads of the phone paths into /Uploads on the device.
        transfer.call("add", JSONObject().put("task_type", 1).put("des_path", "/Uploads").put("task_list", JSONArray(files.map { it.path })))
        val page = (taskManagerRow(R.string.task_type_upload) as TaskPagerFragment).fragments[0] as TaskListFragment
        val button = { page.binding!!.deviceCallback.text.toString() }
        poll("the running uploads' Pause all") { page.view != null && button() == activity.getString(R.string.task_pause_all) }
        assertTrue(page.binding!!.deviceCallback.isShown)
        page.binding!!.deviceCallback.performClick()
        // Paused means no task is left with a status under 2, and the button now offers Start all.
        poll("the uploads paused") { transfer.tasks.values.none { it.status < 2 } && button() == activity.getString(R.string.task_start_all) }
        // The phone is on mobile data: Start all asks first, and Enable allows it and sends them
        val before = BaseDialog.getRunningDialogList().toList()
        page.binding!!.deviceCallback.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tip = (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView
        assertEquals(activity.getString(R.string.upload_download_allow_mobile_traffic), tip.findViewById<android.widget.TextView>(R.id.tv_message).text.toString())
        tip.findViewById<View>(R.id.btn_ok).performClick()
        // Status 3 on every task shows that all three were sent.
        poll("the uploads sent") { transfer.tasks.values.all { it.status == 3 } }
        // The device folder holds the three uploaded files.
        assertEquals(3, File(dev.device.folder, "Uploads").list()!!.size)
    }

    @Test
    fun theWechatBackupsPageShowsTheStoppedBackupThePollReads() {
        val main = activity.findFragment(MainFragment::class.java)!!
        // The WeChat backup is turned on in the account's cache so the page shows its run.
        MMKV.mmkvWithID(main.mainViewModel.getCacheKey()).encode("wechat_enable", true)
        // The WeChat backup's run as the phone holds it: five files, two sent, stopped by the device.
        val run = BackupManager2.state
        // The backup state is shared, so it is changed under its lock.
        synchronized(run.lock) {
            run.pendingFiles += (1..5).map { "/WeChat/$it.jpg" }
            run.finishedFiles += listOf("/WeChat/1.jpg", "/WeChat/2.jpg")
            run.errMsg = "The device's disk is full"
            run.status = 2
        }
        try {
            val page = taskManagerRow(R.string.type_wechat_backup) as WechatBackupFragment
            poll("the stopped backup") { page.binding!!.infoText.text.toString() == "The device's disk is full" }
            // The title counts 5 files and 3 left: five pending less the two finished.
            assertEquals(page.getString(R.string.home_backup_pause_count, 5, 3), page.binding!!.titleText.text.toString())
        } finally {
            // The finally block empties the shared state and the flag, which later tests would
            // otherwise read.
            synchronized(run.lock) { run.pendingFiles.clear(); run.finishedFiles.clear(); run.errMsg = ""; run.status = 0 }
            MMKV.mmkvWithID(main.mainViewModel.getCacheKey()).removeValueForKey("wechat_enable")
        }
    }

    @Test
    fun theAlbumBackupPageShowsTheRunningBackupsCountSpeedAndState() {
        val main = activity.findFragment(MainFragment::class.java)!!
        MMKV.mmkvWithID(main.mainViewModel.getCacheKey()).encode("backup_enable", true)
        // The album backup's run as the phone holds it: two files, none sent yet
        val run = BackupManager.state
        // Status 0 with pending files reads as running, as the poll below checks.
        synchronized(run.lock) { run.pendingFiles += listOf("/DCIM/1.jpg", "/DCIM/2.jpg"); run.speed = "1.0 KB/s"; run.status = 0 }
        try {
            val page = (taskManagerRow(R.string.type_album_backup) as BackupSettingFragment).binding!!
            poll("the running backup") { page.statusTextView.text.toString() == activity.getString(R.string.task_running) }
            // Two pending and none finished give 2 and 2 in the count.
            assertEquals(activity.getString(R.string.home_backup_pause_count, 2, 2), page.fileNameView.text.toString())
            assertFalse("a running row reads as paused", page.fileNameView.text.contains(activity.getString(R.string.task_stop)))
            // Each of the three lines is shown and laid out with a width above zero.
            for (line in listOf(page.fileNameView, page.speedView, page.statusTextView)) assertTrue(line.isShown && line.width > 0)
        } finally {
            synchronized(run.lock) { run.pendingFiles.clear(); run.speed = ""; run.status = 0 }
            MMKV.mmkvWithID(main.mainViewModel.getCacheKey()).removeValueForKey("backup_enable")
        }
    }

    @Test
    fun theOtherTasksRunningPageOffersToPauseThemWhileOneRuns() {
        val pager = taskManagerRow(R.string.task_type_other) as TaskPagerFragment
        val page = pager.fragments[0] as ClearTasksFragment
        // Idling inside the wait lets the pager's first page create its view.
        waitFor("the running page") { shadowOf(Looper.getMainLooper()).idle(); page.view != null }
        // The device's other tasks as the page reads them (no request of the app lists them).
        page.mainViewModel.runningTasks.value = listOf(McTaskModel(taskId = 1, status = 1, title = "copy"))
        // One task of status 1 is enough for the button to offer Pause all.
        waitFor("the state button") { page.binding!!.deviceCallback.text.toString() == page.getString(R.string.task_pause_all) }
    }

    @Test
    fun aRunningOtherTaskOfOneFileNotYetSizedShowsItsRow() {
        val pager = taskManagerRow(R.string.task_type_other) as TaskPagerFragment
        val page = pager.fragments[0] as ClearTasksFragment
        waitFor("the running page") { shadowOf(Looper.getMainLooper()).idle(); page.view != null }
        // A one-file copy whose file size the device has not read yet
        page.mainViewModel.runningTasks.value = listOf(McTaskModel(taskId = 1, status = 0, title = "copy", totalFiles = 1))
        // The poll is the check itself: a row is drawn even though the file size is unknown.
        poll("the task's row") { page.binding!!.rv.findViewHolderForAdapterPosition(0) != null }
        // The row shows the task's title.
        assertTrue(page.binding!!.rv.findViewHolderForAdapterPosition(0)!!.itemView.allTexts().contains("copy"))
    }
}
