package app.task

import androidx.core.os.bundleOf
import app.backup.MainFragment
import app.backup.TaskSyncCoroutine.taskSync
import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.UdTaskModel
import com.drake.brv.utils.models
import kotlinx.coroutines.runBlocking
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
import standin.TransferMiddleware
import standin.addAlbumRoutes
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.call
import testutil.startTransfer
import testutil.waitFor
import java.io.File

/** A download the transfer middleware ran shows on the finished-downloads page after the main screen's task poll. */
@RunWith(RobolectricTestRunner::class)
class TaskListFragmentTest {
    private lateinit var dev: TestDevice
    private lateinit var transfer: TransferMiddleware

    @Before
    fun setUp() {
        dev = TestDevice()
        dev.server.addBackupRoutes()
        dev.server.addAlbumRoutes()
        transfer = dev.startTransfer()
    }

    @After
    fun tearDown() {
        transfer.stop()
        dev.stop()
    }

    @Test
    fun aFinishedDownloadShowsOnTheFinishedDownloadsPage() {
        File(dev.device.folder, "Movies").mkdirs()
        File(dev.device.folder, "Movies/trip.mp4").writeBytes(ByteArray(64) { it.toByte() })
        val phone = File(RuntimeEnvironment.getApplication().filesDir, "Download")
        transfer.call("add", JSONObject().put("task_type", 0).put("des_path", phone.path).put("task_list", JSONArray().put("/Movies/trip.mp4")))
        waitFor("the download") { File(phone, "trip.mp4").length() == 64L }

        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val page = TaskListFragment().apply { arguments = bundleOf("download" to true, "finish" to true) }
        activity.addFragment(page)
        runBlocking { MainFragment().taskSync(this, "dev1", "user", "/") }

        waitFor("the finished download's row") { page.binding!!.listener.models.orEmpty().isNotEmpty() }
        val row = page.binding!!.listener.models!!.single() as UdTaskModel
        assertEquals("trip.mp4", row.task_name)
        assertEquals(2, row.status)
        assertEquals(page.getString(com.dalmerix.cloud.R.string.task_finish_count, "1"), page.binding!!.sessionCallback.text.toString())
    }
}
