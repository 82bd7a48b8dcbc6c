package app.task

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import app.backup.MainFragment
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.UdTaskModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        dev = TestDevice()
        dev.server.addDeviceRoutes()
        dev.server.addLoginRoutes()
        dev.server.addSpaceRoutes()
        dev.server.addBackupRoutes()
        dev.server.addAlbumRoutes()
        dev.device.hostUserId = dev.account.userId
        transfer = dev.startTransfer()
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", dev.server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
    }

    @After
    fun tearDown() {
        transfer.stopTransfer()
        dev.stop()
    }

    /** Waits for [condition] while the main screen's poll runs (its pauses pass on the main looper's clock). */
    private fun poll(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        condition()
    }

    /** A download that the transfer middleware has finished, and the finished downloads' page showing it. */
    private fun finishedDownloadPage(): TaskListFragment {
        File(dev.device.folder, "Movies").mkdirs()
        File(dev.device.folder, "Movies/trip.mp4").writeBytes(ByteArray(64) { it.toByte() })
        val phone = File(RuntimeEnvironment.getApplication().filesDir, "Download")
        transfer.call("add", JSONObject().put("task_type", 0).put("des_path", phone.path).put("task_list", JSONArray().put("/Movies/trip.mp4")))
        waitFor("the download") { File(phone, "trip.mp4").length() == 64L }
        val page = TaskListFragment().apply { arguments = bundleOf("download" to true, "finish" to true) }
        activity.start(page)
        poll("the finished download's row") { page.binding!!.listener.models.orEmpty().isNotEmpty() }
        return page
    }

    private fun middlewareTasks() = transfer.call("get_list", JSONObject().put("task_type", 0).put("done", true))
        .getJSONObject("data").getJSONArray("task_list").length()

    @Test
    fun thePollShowsAFinishedDownloadOnTheFinishedDownloadsPage() {
        val page = finishedDownloadPage()
        val row = page.binding!!.listener.models!!.single() as UdTaskModel
        assertEquals("trip.mp4", row.task_name)
        assertEquals(2, row.status)
        assertEquals(page.getString(com.dalmerix.cloud.R.string.task_finish_count, "1"), page.binding!!.sessionCallback.text.toString())
    }

    @Test
    fun clearingTheFinishedDownloadsTakesThemOutOfTheMiddleware() {
        val page = finishedDownloadPage()
        page.binding!!.releasing.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        poll("the cleared list") { middlewareTasks() == 0 && page.binding!!.requestBuilder.visibility == View.GONE }
    }

    @Test
    fun aDeletedDownloadLeavesTheList() {
        val page = finishedDownloadPage()
        page.binding!!.rv.bindingAdapter.toggle(true)
        page.binding!!.rv.bindingAdapter.setChecked(0, true)
        page.binding!!.btnDelete.performClick()
        poll("the row to leave") { middlewareTasks() == 0 && page.binding!!.requestBuilder.visibility == View.GONE }
        assertEquals(false, page.binding!!.rv.bindingAdapter.toggleMode)
    }

    @Test
    fun theWechatBackupsPageShowsItsTask() {
        val main = activity.findFragment(MainFragment::class.java)!!
        MMKV.mmkvWithID(main.mainViewModel.getCacheKey()).encode("wechat_enable", true)
        val page = WechatBackupFragment().apply { arguments = bundleOf() }
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        main.mainViewModel.wechatTask.value = BackupTaskModel(status = 0, total_files = 5, completed_files = 2, progress = 40, curFile = "a.jpg")
        shadowOf(Looper.getMainLooper()).idle()
        val text = page.requireView().findViewById<android.widget.TextView>(com.dalmerix.cloud.R.id.tv_file_name).text.toString()
        assertEquals(page.getString(com.dalmerix.cloud.R.string.home_backup_pause_count, 5, 3), text)
        MMKV.mmkvWithID(main.mainViewModel.getCacheKey()).removeValueForKey("wechat_enable")
    }

    @Test
    fun theOtherTasksRunningPageOffersToPauseThemWhileOneRuns() {
        val page = ClearTasksFragment().apply { arguments = bundleOf("finish" to false) }
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        page.mainViewModel.runningTasks.value = listOf(McTaskModel(taskId = 1, status = 1, title = "copy"))
        waitFor("the state button") { page.binding!!.deviceCallback.text.toString() == page.getString(com.dalmerix.cloud.R.string.task_pause_all) }
    }
}
