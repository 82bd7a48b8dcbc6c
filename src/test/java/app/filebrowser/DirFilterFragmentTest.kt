/*
 * Checks under Robolectric that a folder picked on the documents list's filter page is kept by a
 * test device and hides that folder's files from the list. The test seeds the device with
 * Work/plan.pdf and notes.txt and opens the documents from the home screen. It then walks from the
 * filter page through the space picker and folder picker into Work and presses OK. The list must
 * then show only /notes.txt, and the reopened filter must load /Work from the device.
 */
package app.filebrowser

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.home.HomeFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.PathExistModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addDeviceRoutes
import standin.addFilesRoutes
import standin.addSpaceRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The documents list's folder filter (a device that sorts its files by kind offers it): a picked folder is kept on the device. */
@RunWith(RobolectricTestRunner::class)
class DirFilterFragmentTest {
    /**
     * The TestDevice is named FXBOX and is stopped after each test.
     */
    private val device = TestDevice("FXBOX")

    @After
    fun tearDown() = device.stop()

    /**
     * Lays the list out at 1080x1920 so holders exist, then clicks the R.id.item view in the row
     * at index.
     */
    private fun RecyclerView.tap(index: Int) = run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.item).performClick() }

    /** The filter page as the documents list's classify entry opens it (shown: the device offers classificationV2). */
    private fun openFilter(main: MainActivity, list: FileListFragment): DirFilterFragment {
        // The test fails here if the classify entry is not visible.
        val classify = list.requireView().findViewById<View>(R.id.ll_classify)
        assertEquals(View.VISIBLE, classify.visibility)
        classify.performClick()
        waitFor("the filter page") { main.findFragment(DirFilterFragment::class.java)?.view != null }
        return main.findFragment(DirFilterFragment::class.java)!!
    }

    /** The names its rows show. */
    private fun DirFilterFragment.shownFolders(): List<String> {
        // progressView is read as the folder list, and each row's second child is read as its
        // TextView; a list with no models gives an empty result.
        val rows = binding.progressView as RecyclerView
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        return (0 until (rows.models?.size ?: 0)).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as android.view.ViewGroup).getChildAt(1).let { t -> (t as TextView).text.toString() } }
    }

    @Test
    fun aPickedFolderShowsIsSavedOnTheDeviceAndShowsAgain() {
        device.server.addFilesRoutes()
        device.server.addSpaceRoutes()
        // Each file's content is its own relative path, and mkdirs creates the Work folder on the
        // device.
        listOf("Work/plan.pdf", "notes.txt").forEach { File(device.device.folder, it).apply { parentFile!!.mkdirs() }.writeText(it) }
        // Adding dev1 to the routes' classification set is what openFilter's visibility check
        // relies on.
        device.server.addDeviceRoutes().classification += "dev1"
        device.device.hostUserId = device.account.userId
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the main screen") { main.findFragment(MainFragment::class.java)?.findChildFragment(HomeFragment::class.java)?.binding != null }
        main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!.binding!!.docText.performClick()
        waitFor("the documents") { main.findFragment(FileListFragment::class.java)?.view != null }
        val list = main.findFragment(FileListFragment::class.java)!!

        val filter = openFilter(main, list)
        // Its add row opens the device's spaces, a space's folders, Work, OK
        filter.binding.container.performClick()
        // spaces is a lambda, so each call looks the picker up again; it gives null until the
        // picker exists.
        val spaces = { main.findFragment(SpaceSelectFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_spaces) }
        waitFor("the picker's spaces") { !spaces()?.models.isNullOrEmpty() }
        spaces()!!.tap(0)
        // folders() gives the picker's names only once its view exists, and an empty list
        // otherwise.
        fun folders() = main.findFragment(FolderSelectFragment::class.java)?.takeIf { it.view != null }?.binding?.rv?.models.orEmpty().map { (it as FileModel).name }
        waitFor("the device's folders") { "Work" in folders() }
        val picker = main.findFragment(FolderSelectFragment::class.java)!!
        picker.binding.rv.tap(folders().indexOf("Work"))
        // OK is pressed only after tapping Work has moved the picker's path into Work.
        waitFor("Work opened") { picker.path.name == "Work" }
        picker.binding.btnOk.performClick()
        waitFor("the filter page on top") { main.supportFragmentManager.fragments.last() == filter }
        assertEquals(listOf("Work"), filter.shownFolders())

        // Saved: the page closes, and opened anew it shows the folder the device keeps
        (filter.binding.listView as View).performClick()
        waitFor("the filter page closed") { main.findFragment(DirFilterFragment::class.java) == null }
        // The documents list leaves out the kept folder's files
        waitFor("the documents but Work's") { list.binding.rv.models.orEmpty().map { (it as FileModel).path } == listOf("/notes.txt") }
        val again = openFilter(main, list)
        waitFor("the device's folders") { (again.binding.progressView as RecyclerView).models.orEmpty().isNotEmpty() }
        // The reopened page holds /Work as a PathExistModel path, while its row shows just Work.
        assertEquals(listOf("/Work"), (again.binding.progressView as RecyclerView).models!!.map { (it as PathExistModel).path })
        assertEquals(listOf("Work"), again.shownFolders())
    }
}
