package app.task

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addBackupRoutes
import standin.addSpaceRoutes
import standin.plugBackupOf
import testutil.TestDevice
import testutil.openTaskManagerRow
import testutil.waitFor
import java.time.Duration

/**
 * The task manager's SD-backup pages: the running tab lists the device's running SD backups and
 * Cancel all stops them on the device; the finished tab lists the finished one and its row's delete
 * removes it there.
 */
@RunWith(RobolectricTestRunner::class)
class SdBackupTaskPagesTest {
    private val device = TestDevice()

    @After
    fun tearDown() {
        device.stop()
    }

    private fun poll(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        condition()
    }

    private fun task(id: Int, status: Int, source: String) =
        JSONObject().put("id", id).put("status", status).put("sourcePath", source).put("destRoot", "/Backup")
            .put("totalFiles", 4).put("completed", 1)

    @Test
    fun theSdBackupPagesListTheDevicesBackupsAndCancelOrDeleteThemThere() {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        val tasks = plugBackupOf(device.device).tasks
        tasks += 2 to task(1, 1, "/mnt/sd1")
        tasks += 2 to task(2, 2, "/mnt/sd2")
        tasks += 3 to task(3, 3, "/mnt/sd3")
        val main = device.connect()
        val pager = main.openTaskManagerRow(main.getString(R.string.task_type_sd_backup)) as TaskPagerFragment

        val running = pager.fragments[0]
        poll("the running SD backups' rows") { running.view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount == 2 }
        val rows = running.requireView().findViewById<RecyclerView>(R.id.rv)
        shadowOf(Looper.getMainLooper()).idle()
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("/mnt/sd1", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("1 / 4", first.findViewById<TextView>(R.id.tv_status).text.toString())
        running.requireView().findViewById<TextView>(R.id.tv_clear).performClick()
        poll("the running SD backups stopped on the device and off the page") { tasks.none { it.first == 2 } && rows.adapter!!.itemCount == 0 }

        pager.binding!!.tabLayout.getTabAt(1)!!.select()
        val finished = pager.fragments[1]
        poll("the finished SD backup's row") {
            finished.view?.findViewById<RecyclerView>(R.id.rv)?.findViewHolderForAdapterPosition(0) != null
        }
        val done = finished.requireView().findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(main.getString(R.string.task_state_done), done.findViewById<TextView>(R.id.tv_status).text.toString())
        done.findViewById<View>(R.id.delete).performClick()
        poll("the finished SD backup deleted on the device") { tasks.isEmpty() }
    }
}
