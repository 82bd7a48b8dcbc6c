package app.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.binding.SpaceItemCompactBinding
import app.mime.formatFileSize
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.SpaceModel
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.addHomeRoutes
import standin.addSpaceRoutes
import standin.pcDisks
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The PC spaces page, opened from the home tab's "more" functions. */
@RunWith(RobolectricTestRunner::class)
class PcSpaceFragmentTest {
    private val device = TestDevice()

    @After
    fun tearDown() = device.stop()

    /**
     * Finds the row by its label among ImageNameModel rows and lays the list out so that row has a
     * view holder, then clicks its item view. A missing label gives index -1 and no view holder.
     */
    private fun tap(list: RecyclerView, label: String) {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val index = list.models!!.indexOfFirst { (it as ImageNameModel).name == label }
        list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    @Test
    fun theDevicesPcDisksAreListed() {
        device.server.addSpaceRoutes()
        device.server.addHomeRoutes()
        device.device.pcDisks.add("Office")
        val main = device.connect()
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        // The "more" entry is tapped only after the spaces have loaded.
        waitFor("the spaces") { home.mainViewModel.spaces.isNotEmpty() }
        tap(home.binding!!.funcList, main.getString(R.string.file_action_more))
        // Yields null until the functions page exists with a view.
        val all = { main.findFragment(AllFuncFragment::class.java)?.takeIf { it.view != null } }
        waitFor("the functions") { all() != null }
        tap(all()!!.binding!!.rvAppCenterFirst, main.getString(R.string.file_space_pc))
        val rows = { main.findFragment(PcSpaceFragment::class.java)?.binding?.recyclerView?.models.orEmpty() }
        waitFor("the PC disks") { rows().isNotEmpty() }
        assertEquals(listOf("Office"), rows().map { (it as SpaceModel).name })
        // Its sizes read as the device sends them (KB): used / the disk's total
        val list = main.findFragment(PcSpaceFragment::class.java)!!.binding!!.recyclerView as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val size = (list.findViewHolderForAdapterPosition(0) as BindingAdapter.BindingViewHolder).getBinding<SpaceItemCompactBinding>().sizeText.text
        // totalSpace is in bytes; dividing by 1024 and multiplying back drops the remainder, as a
        // size sent in whole KB does. For example, 5000 bytes becomes 4 KB and then 4096 bytes.
        assertTrue(size.endsWith("/" + formatFileSize(File(device.device.folder, "PC/Office").totalSpace / 1024 * 1024)))
    }
}
