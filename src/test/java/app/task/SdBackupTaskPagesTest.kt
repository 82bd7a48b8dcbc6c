/*
 * Drives the SD-backup task pages against a test device whose server answers the backup and space
 * routes. Each test seeds the device's backup task list with pairs of a group number and a JSON
 * task. It then connects and opens the pages from the task manager or from the home page. Checks
 * poll the main looper in one-second steps until the page or the device list shows the expected
 * state. Dialogs are found through DialogX's list of running dialogs and confirmed with their
 * positive button.
 */
package app.task

import com.drake.brv.utils.models
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import org.json.JSONObject
import org.junit.After
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import android.widget.CheckBox
import android.widget.ImageView
import app.backup.MainFragment
import app.data.TitleBarBinding
import app.filebrowser.SpaceFragment
import app.home.AllFuncFragment
import app.home.HomeFragment
import backup.SdBackupFragment
import com.dalmerix.cloud.bean.ImageNameModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * Cancel all stops them on the device after its question (then it says No tasks alone); the finished tab lists the finished one
 * and its row's delete removes it there. In select mode the ticks stay through the sync rounds, Back
 * leaves it, and Clear (n) stops the ticked backups after its question. While one runs, the SD backup page's task
 * icon (and the Files tab's) shows the running picture.
 */
@RunWith(RobolectricTestRunner::class)
class SdBackupTaskPagesTest {
    /**
     * Each test gets a new device, and tearDown stops it after the test.
     */
    private val device = TestDevice()

    @After
    fun tearDown() {
        device.stop()
    }

    /**
     * Each check first moves the main looper's clock on by a second, so posts that the page's sync
     * loop delays have run before the condition is read.
     */
    private fun poll(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        condition()
    }

    /**
     * A row's progress text is completed over totalFiles: 1 and 4 here read as "1 / 4", as the
     * list test checks.
     */
    private fun task(id: Int, status: Int, source: String) =
        JSONObject().put("id", id).put("status", status).put("sourcePath", source).put("destRoot", "/Backup")
            .put("totalFiles", 4).put("completed", 1)

    /** The SD-backup pages, opened from the task manager once the device holds two running backups and [finished]. */
    private fun sdBackupPages(vararg finished: JSONObject): TaskPagerFragment {
        // Routes and tasks are set before the connect below, so the pages' first sync already sees
        // the seeded backups.
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        val tasks = plugBackupOf(device.device).tasks
        // The pair's first value groups the task: 2 for the running list and 3 for the finished
        // one, the numbers the checks below look for.
        tasks += 2 to task(1, 1, "/mnt/sd1")
        tasks += 2 to task(2, 2, "/mnt/sd2")
        finished.forEach { tasks += 3 to it }
        val main = device.connect()
        val pager = main.openTaskManagerRow(main.getString(R.string.task_type_sd_backup)) as TaskPagerFragment
        // The two running backups make two rows; finished ones belong to the other tab and add
        // none here.
        poll("the running SD backups' rows") { pager.fragments[0].view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.itemCount == 2 }
        return pager
    }

    @Test
    fun theSdBackupPageOpenedFromTheHomePageSpinsItsTaskIconWhileABackupRuns() {
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        plugBackupOf(device.device).tasks += 2 to task(1, 1, "/mnt/sd1")
        val main = device.connect()
        // Finds the tile by its label among the list's models and scrolls to it. It then measures
        // and lays out the list at 1080 by 1920 so the view holder exists, clicks the tile's item
        // view and runs the posts that follow.
        fun RecyclerView.tapTile(name: Int) {
            val at = models!!.indexOfFirst { (it as ImageNameModel).name == main.getString(name) }
            scrollToPosition(at)
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.item).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val tabs = main.findFragment(MainFragment::class.java)!!
        // The home page's more tile opens the all-functions page, and its SD backup tile opens the
        // SD backup page on top.
        tabs.findChildFragment(HomeFragment::class.java)!!.binding!!.funcList.tapTile(R.string.file_action_more)
        (main.supportFragmentManager.fragments.last() as AllFuncFragment).binding!!.rvAppCenterFirst.tapTile(R.string.home_sd_backup)
        val page = main.supportFragmentManager.fragments.last() as SdBackupFragment
        // Gives the resource id the drawable was made from, or null when the icon has no drawable.
        fun picture(icon: ImageView) = icon.drawable?.let { shadowOf(it).createdFromResId }
        val icon = page.binding.titleBar.ivTask
        poll("the running picture on the page's task icon") { picture(icon) == R.drawable.ic_menu_task_run }
        // Shown and animated: the running picture spins.
        assertTrue(icon.isShown && icon.animation != null)
        // The Files tab's task icon reads the same state
        val files = tabs.findChildFragment(SpaceFragment::class.java)!!.binding!!.titleBar as TitleBarBinding
        assertEquals(R.drawable.ic_menu_task_run, picture(files.ivTask))
    }

    @Test
    fun theSdBackupPagesListTheDevicesBackupsAndCancelOrDeleteThemThere() {
        val pager = sdBackupPages(task(3, 3, "/mnt/sd3"))
        val main = pager.requireActivity()
        val tasks = plugBackupOf(device.device).tasks
        val running = pager.fragments[0]
        val rows = running.requireView().findViewById<RecyclerView>(R.id.rv)
        // Runs the pending layout so the first row's view holder exists.
        shadowOf(Looper.getMainLooper()).idle()
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("/mnt/sd1", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("1 / 4", first.findViewById<TextView>(R.id.tv_status).text.toString())
        running.requireView().findViewById<TextView>(R.id.tv_clear).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The question is the newest running dialog, and its positive button confirms it.
        val question = BaseDialog.getRunningDialogList().last() as MessageDialog
        assertEquals(main.getString(R.string.task_clear_running_tasks), question.message.toString())
        question.dialogImpl.btnSelectPositive.performClick()
        // Both parts are needed: the device list must lose every group 2 entry, and the page must
        // draw its empty message.
        poll("the running SD backups stopped on the device, the page saying No tasks") {
            tasks.none { it.first == 2 } && running.requireView().findViewById<TextView>(R.id.msg)?.isShown == true
        }
        assertEquals(main.getString(R.string.home_task_empty), running.requireView().findViewById<TextView>(R.id.msg).text.toString())
        // No tasks shows alone: the cancelled rows are not drawn over it
        assertTrue(!rows.isShown)

        // The finished tab is index 1; its page loads its rows on its own, hence the poll.
        pager.binding!!.tabLayout.getTabAt(1)!!.select()
        val finished = pager.fragments[1]
        poll("the finished SD backup's row") {
            finished.view?.findViewById<RecyclerView>(R.id.rv)?.findViewHolderForAdapterPosition(0) != null
        }
        val done = finished.requireView().findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(main.getString(R.string.task_state_done), done.findViewById<TextView>(R.id.tv_status).text.toString())
        done.findViewById<View>(R.id.delete).performClick()
        // The running entries are gone already, so an empty list means the one finished backup
        // went too.
        poll("the finished SD backup deleted on the device, the page saying No tasks alone") {
            tasks.isEmpty() && finished.requireView().findViewById<TextView>(R.id.msg)?.isShown == true
        }
        assertTrue(!finished.requireView().findViewById<RecyclerView>(R.id.rv).isShown)
    }

    @Test
    fun aRowsTapShowsItsDetailsAndItsLongPressAndTickSelectRows() {
        val pager = sdBackupPages()
        val main = pager.requireActivity()
        val running = pager.fragments[0] as CancelAllTaskFragment
        shadowOf(Looper.getMainLooper()).idle()
        val page = running.binding!!
        // The sync loop sets the rows again each round outside select mode: the steps follow a round at once
        val shown = page.rv.models
        poll("a round of the device's SD backups") { page.rv.models !== shown }
        fun row(at: Int) = page.rv.findViewHolderForAdapterPosition(at)!!.itemView
        assertEquals(main.getString(R.string.file_select_all), page.tvAll.text.toString())

        // The open dialogs are noted first, so the details dialog is the one not among them.
        val before = BaseDialog.getRunningDialogList().toList()
        row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog
        // The details dialog's file count carries the task's 4 files.
        assertEquals(main.getString(R.string.file_detail_include, 4, 0), details.customView.findViewById<TextView>(R.id.tv_file_count).text.toString())
        details.dismiss()

        // A long press starts select mode with the pressed row ticked, and clicking row 1's tick
        // box adds the second row.
        row(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        row(1).findViewById<View>(R.id.cb_file).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((0..1).all { row(it).findViewById<CheckBox>(R.id.cb_file).run { isShown && isChecked } })
        assertEquals("${main.getString(R.string.home_sd_backup_clear)} (2)", page.btnDelete.text.toString())
        // With every row ticked, the select-all text turns to select nothing.
        assertEquals(main.getString(R.string.file_select_nothing), page.tvAll.text.toString())
    }

    @Test
    fun theTicksStayThroughARoundAndClearStopsTheTickedBackupsAfterTheQuestion() {
        val pager = sdBackupPages()
        val main = pager.requireActivity()
        val running = pager.fragments[0] as CancelAllTaskFragment
        val page = running.binding!!
        fun row(at: Int) = page.rv.findViewHolderForAdapterPosition(at)!!.itemView
        fun ticked(at: Int) = row(at).findViewById<CheckBox>(R.id.cb_file).run { isShown && isChecked }
        // Notes the current cancel list and waits until the sync loop sets a new one, which shows
        // that a round has passed over the ticks.
        fun round() = running.viewModel.cancelTasks.value.let { seen -> poll("a round of the sync loop") { running.viewModel.cancelTasks.value !== seen } }
        row(1).performLongClick()
        round()
        // Only the long-pressed row is ticked, and the round left it that way.
        assertTrue(ticked(1) && !ticked(0))
        // Back leaves select mode; the pages stay
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The hidden tick box on row 1 is the sign that select mode ended.
        assertTrue(pager.isResumed && !row(1).findViewById<CheckBox>(R.id.cb_file).isShown)

        row(1).performLongClick()
        round()
        // The Clear button counts the ticked rows: one after this long press.
        assertEquals("${main.getString(R.string.home_sd_backup_clear)} (1)", page.btnDelete.text.toString())
        page.btnDelete.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val question = BaseDialog.getRunningDialogList().last() as MessageDialog
        assertEquals(main.getString(R.string.home_sd_backup_cancel_tip), question.message.toString())
        question.dialogImpl.btnSelectPositive.performClick()
        val tasks = plugBackupOf(device.device).tasks
        // The poll needs both the device entry with id 2 gone and the list down to one row; backup
        // 1 is left alone.
        poll("the ticked backup stopped on the device and off the page") { tasks.none { it.second.getInt("id") == 2 } && page.rv.adapter!!.itemCount == 1 }
        assertEquals(listOf(1), tasks.map { it.second.getInt("id") })
    }
}
