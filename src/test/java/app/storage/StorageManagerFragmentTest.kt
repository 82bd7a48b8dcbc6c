package app.storage

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.StorageModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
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

/** The storage page (the Me page's storage entry): the device's storage, its free disks; creating, deleting and repairing storage: the device does it, the progress page follows the job to its end. */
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

    /** The confirm page for [devs] in basic mode, its dialog answered with the word it asks for. */
    private fun confirm(vararg devs: String) {
        val disks = devs.map { DiskModel(name = it, dev = it, disk_path = "/dev/$it", total_capacity = 1_000_000) }
        activity.start(StorageConfirmFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("disk_list", ArrayList(disks)) }
        })
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.fragments.last() as StorageConfirmFragment).binding!!.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText(activity.getString(R.string.storage_create_confirm_format_input))
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
    }

    @Test
    fun theDeviceMakesOnePoolPerDiskAndTheDonePageOpens() {
        confirm("sda", "sdb")
        waitFor("the done page") {
            shadowOf(Looper.getMainLooper()).idle()
            activity.supportFragmentManager.fragments.last() is StorageDoneFragment
        }
        assertEquals(listOf(listOf("sda"), listOf("sdb")), bays.storages.map { it.devs })
    }

    @Test
    fun aDiskInUseIsRefusedAndTheFailurePageOpens() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sdb"))
        confirm("sdb")
        waitFor("the failure page") {
            shadowOf(Looper.getMainLooper()).idle()
            activity.supportFragmentManager.fragments.last() is StorageFailFragment
        }
        assertEquals(1, bays.storages.size)
    }

    @Test
    fun aDeletedStorageLeavesTheDeviceAndTheDonePageOffersCreate() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        val storage = StorageModel(name = "Storage 1", uuid = "u1", level = "basic")
        activity.start(StorageInfoFragment().apply {
            arguments = Bundle().apply { putParcelable("storage", storage); putParcelableArrayList("storages", arrayListOf(storage)) }
        })
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.fragments.last() as StorageInfoFragment).deleteStorage(null)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText(activity.getString(R.string.storage_delete_input_confirm))
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        waitFor("the done page") { activity.supportFragmentManager.fragments.last() is StorageDoneFragment }
        val done = activity.supportFragmentManager.fragments.last() as StorageDoneFragment
        assertEquals(2, done.type) // the delete texts: "create" offered next
        assertEquals(0, bays.storages.size)
    }

    @Test
    fun aFreeDiskReplacesTheMissingOneOfAMirror() {
        bays.storages += StandInStorage("u2", "Storage 2", "raid1", listOf("sda", "sdx"))
        bays.storages += StandInStorage("u3", "Storage 3", "basic", listOf("sdc"))
        activity.start(StorageReplaceFragment().apply {
            arguments = Bundle().apply { putParcelable("storage", StorageModel(name = "Storage 2", uuid = "u2", level = "raid1")) }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.last() as StorageReplaceFragment
        val rv = page.binding!!.rv
        waitFor("the free disk") { rv.adapter?.itemCount == 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.item).performClick()
        page.binding!!.btnOk.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText(activity.getString(R.string.storage_replace_confirm_input))
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        waitFor("the done page") { activity.supportFragmentManager.fragments.last() is StorageDoneFragment }
        assertEquals(1, (activity.supportFragmentManager.fragments.last() as StorageDoneFragment).type)
        assertEquals(listOf("sda", "sdb"), bays.storages.first().devs)
    }
}
