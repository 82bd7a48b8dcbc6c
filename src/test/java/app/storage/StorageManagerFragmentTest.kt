package app.storage

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.StorageModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInDisk
import standin.StandInStorage
import standin.StorageBays
import standin.addStorageRoutes
import standin.baysOf
import testutil.TestDevice
import testutil.waitFor

/** The storage page (the Me page's storage entry): the device's storage, its free disks, and creating storage from them. */
@RunWith(RobolectricTestRunner::class)
class StorageManagerFragmentTest {
    private lateinit var test: TestDevice
    private lateinit var bays: StorageBays
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        test = TestDevice()
        test.server.addStorageRoutes()
        bays = test.server.baysOf(test.device)
        bays.disks += StandInDisk("sda", "Disk 1", "S1", 4_000_000_000_000)
        bays.disks += StandInDisk("sdb", "Disk 2", "S2", 4_000_000_000_000)
        bays.disks += StandInDisk("sdc", "Disk 3", "S3", 2_000_000_000_000)
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = test.stop()

    private fun openPage(): View {
        val page = StorageManagerFragment()
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        return page.requireView()
    }

    @Test
    fun theStorageAndTheFreeDisksShowAndCreateListsTheFreeDisks() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        val view = openPage()
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        waitFor("the storage") { rv.models.orEmpty().isNotEmpty() }
        assertEquals(listOf("Storage 1"), rv.models!!.map { (it as StorageModel).name })
        val available = view.findViewById<TextView>(R.id.tv_available)
        waitFor("the free disks tip") { view.findViewById<View>(R.id.ll_tip).visibility == View.VISIBLE }
        assertEquals(view.context.getString(R.string.storage_manage_creat_tips, 2), available.text.toString())

        view.findViewById<View>(R.id.btn_create).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val guide = activity.supportFragmentManager.fragments.last() as StorageCreateFragment
        guide.binding!!.createButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val disks = activity.supportFragmentManager.fragments.last() as StorageDiskFragment
        waitFor("the free disks") { disks.storage.isNotEmpty() }
        assertEquals(listOf("Disk 2", "Disk 3"), disks.binding!!.recyclerView.models!!.map { (it as DiskModel).name })
        assertEquals(View.GONE, disks.binding!!.emptyLayout.visibility)
    }

    @Test
    fun aDeviceWithoutStorageShowsTheEmptyPage() {
        val view = openPage()
        waitFor("the empty page") { view.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.rv).visibility)
    }

    @Test
    fun aStorageOpensItsInfoWithTheDisksItIsMadeOf() {
        bays.storages += StandInStorage("u2", "Storage 2", "raid1", listOf("sdb", "sdc"))
        val rv = openPage().findViewById<RecyclerView>(R.id.rv)
        waitFor("the storage row") { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val info = activity.supportFragmentManager.fragments.last() as StorageInfoFragment
        assertEquals("Storage 2", info.binding!!.titleBar.titleText.text.toString())
        waitFor("its disks") { info.binding!!.rv.models.orEmpty().isNotEmpty() }
        assertEquals(listOf("Disk 2", "Disk 3"), info.binding!!.rv.models!!.map { (it as DiskModel).name })
        assertEquals("HDD×2", info.binding!!.tvDiskType.text.toString())
    }
}
