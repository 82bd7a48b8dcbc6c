package app.storage

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.MeFragment
import app.backup.MainFragment
import app.mime.md5Hex
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AttributeModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import app.serializer.DiskErrorEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInDisk
import standin.StandInStorage
import standin.StorageBays
import standin.addDeviceRoutes
import standin.addLoginRoutes
import standin.addStorageRoutes
import standin.baysOf
import testutil.TestDevice
import testutil.waitFor

/**
 * The storage of a device with storage pools, from the app's start with a saved login: the connect chain's
 * storage setup page, the storage page (the Me tab's storage entry): the device's storage, its free disks;
 * creating (basic or RAID), deleting and repairing storage, a disk's health check: the device does it, the
 * progress page follows the job to its end.
 */
@RunWith(RobolectricTestRunner::class)
class StorageManagerFragmentTest {
    private lateinit var test: TestDevice
    private lateinit var bays: StorageBays
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        test = TestDevice("P2")
        test.server.addDeviceRoutes()
        test.server.addLoginRoutes()
        test.server.addStorageRoutes()
        test.device.hostUserId = test.account.userId
        bays = test.server.baysOf(test.device)
        bays.disks += StandInDisk("sda", "Disk 1", "S1", 4_000_000_000_000)
        bays.disks += StandInDisk("sdb", "Disk 2", "S2", 4_000_000_000_000)
        bays.disks += StandInDisk("sdc", "Disk 3", "S3", 2_000_000_000_000)
        MMKV.defaultMMKV().encode("login_guide", false)
        MMKV.defaultMMKV().encode("cloud_endpoint", test.server.baseUrl)
    }

    @After
    fun tearDown() = test.stop()

    /** The app from its start: the connect chain ends on the main screen; the setup page shows only on the [firstStorage] connect. */
    private fun startApp(firstStorage: Boolean = false): MainActivity {
        // The account's store for this device (its key: the account's phone, or none before the profile is read, and the device's sn).
        listOf("13800000000_SN0001", "null_SN0001").forEach { MMKV.mmkvWithID(md5Hex(it)).encode("first_storage", firstStorage) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the main screen") { activity.findFragment(MainFragment::class.java) != null }
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private inline fun <reified T> top(): T = activity.supportFragmentManager.fragments.last() as T

    /** The storage page, from the main screen's Me tab and its storage row. */
    private fun openPage(): View {
        startApp()
        val main = activity.findFragment(MainFragment::class.java)!!
        main.requireView().findViewById<View>(R.id.rb_me).performClick()
        idle()
        val grid = main.findChildFragment(MeFragment::class.java)!!.binding.rvDevice
        grid.tapRow(grid.models!!.indexOfFirst { (it as ImageNameModel).name == activity.getString(R.string.storage_manage_title) })
        return top<StorageManagerFragment>().requireView()
    }

    /** The one main screen is on top again. */
    private fun backOnTheMainScreen() {
        waitFor("the main screen") { idle(); top<Any>() is MainFragment }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MainFragment })
    }

    private fun RecyclerView.tapRow(position: Int, id: Int = R.id.item) {
        waitFor("row $position") { adapter?.itemCount ?: 0 > position }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    /** The running dialog's word field gets [word] (the text it asks for) and its OK is tapped. */
    private fun answer(word: Int) {
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText(activity.getString(word))
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
    }

    private fun doneTitle(): String {
        waitFor("the done page") { idle(); activity.supportFragmentManager.fragments.last() is StorageDoneFragment }
        return top<StorageDoneFragment>().requireView().findViewById<TextView>(R.id.tv_title).text.toString()
    }

    /** The storage page's create (once its free disks are counted), then the guide's: the free disk page. */
    private fun openDiskPage(storagePage: View): StorageDiskFragment {
        waitFor("the free disks tip") { storagePage.findViewById<View>(R.id.ll_tip).visibility == View.VISIBLE }
        storagePage.findViewById<View>(R.id.btn_create).performClick()
        idle()
        top<StorageCreateFragment>().binding!!.createButton.performClick()
        idle()
        return top<StorageDiskFragment>().also { disks -> waitFor("the free disks") { disks.storage.isNotEmpty() } }
    }

    @Test
    fun aDeviceWithoutStorageShowsTheSetupPageAndCreateLaterReturnsToTheMainScreen() {
        setupPage().binding!!.ignoreText.performClick()
        idle()
        assertEquals(listOf("MainFragment"), activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }.filter { it != "ConnectFragment" })
    }

    @Test
    fun theStorageAndTheFreeDisksShowAndCreateListsTheFreeDisks() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        // A device with storage goes to the main screen without the setup page, even on its first connect.
        startApp(firstStorage = true)
        assertNull(activity.findFragment(StorageCreateFragment::class.java))
        activity.navigate(StorageManagerFragment().apply { arguments = Bundle() })
        idle()
        val view = top<StorageManagerFragment>().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        waitFor("the storage") { rv.models.orEmpty().isNotEmpty() }
        assertEquals(listOf("Storage 1"), rv.models!!.map { (it as StorageModel).name })
        val disks = openDiskPage(view)
        assertEquals(view.context.getString(R.string.storage_manage_creat_tips, 2), view.findViewById<TextView>(R.id.tv_available).text.toString())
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
        openPage().findViewById<RecyclerView>(R.id.rv).tapRow(0)
        val info = top<StorageInfoFragment>()
        assertEquals("Storage 2", info.binding!!.titleBar.titleText.text.toString())
        waitFor("its disks") { info.binding!!.rv.models.orEmpty().isNotEmpty() }
        assertEquals(listOf("Disk 2", "Disk 3"), info.binding!!.rv.models!!.map { (it as DiskModel).name })
        assertEquals("HDD×2", info.binding!!.tvDiskType.text.toString())
        // Made as the test began: the page reads the day the device gives it.
        assertEquals(java.time.LocalDate.now().toString(), info.binding!!.tvCreateTime.text.toString())
    }

    @Test
    fun aDiskOfAStorageIsCheckedFromItsInfoUnderATitleThatFitsADiskInUseAndItsSmartAttributesShow() {
        bays.disks[0] = StandInDisk("sda", "Disk 1", "S1", 4_000_000_000_000, mapOf("Reallocated_Sector_Ct" to 3))
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        openPage().findViewById<RecyclerView>(R.id.rv).tapRow(0)
        top<StorageInfoFragment>().binding!!.rv.tapRow(0)
        // The page's one title (storage_available_disk_title) also heads a disk of a storage, which is not free.
        assertEquals("Disks", top<DiskInfoFragment>().requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        val disks = top<DiskInfoFragment>().requireView().findViewById<RecyclerView>(R.id.rv)
        disks.tapRow(0, R.id.tv_status)
        val status = disks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_status)
        assertEquals(activity.getString(R.string.storage_status_ok), status.text.toString())
        val health = top<DiskHealthCheckFragment>()
        health.binding!!.rlStart.performClick()
        waitFor("the check's attributes") { health.binding!!.rv.adapter != null && health.binding!!.rv.models.orEmpty().isNotEmpty() }
        val row = health.binding!!.rv.models!!.single() as AttributeModel
        assertEquals("Reallocated_Sector_Ct" to 3, row.name to row.rawValue)
    }

    /** The storage setup page that a device's first connect shows. */
    private fun setupPage(): StorageCreateFragment {
        startApp(firstStorage = true)
        waitFor("the storage setup page") { activity.findFragment(StorageCreateFragment::class.java) != null }
        return top()
    }

    /** The mode page's Next (enabled by the disks ticked), the confirm page's Confirm answered with its word: the done page's title. */
    private fun createFrom(mode: StorageModeFragment): String {
        assertTrue(mode.binding!!.btnNext.isEnabled)
        mode.binding!!.btnNext.performClick()
        idle()
        top<StorageConfirmFragment>().binding!!.confirmButton.performClick()
        idle()
        answer(R.string.storage_create_confirm_format_input)
        return doneTitle()
    }

    @Test
    fun raidModeTakesTheCheckedDisksIntoOneMirror() {
        bays.disks.removeAt(2)
        openDiskPage(openPage()).requireView().findViewById<View>(R.id.btn_next).performClick()
        idle()
        val mode = top<StorageModeFragment>()
        mode.binding!!.llRaid.performClick()
        mode.binding!!.rv.tapRow(0)
        assertEquals(false, mode.binding!!.btnNext.isEnabled)
        mode.binding!!.rv.tapRow(1)
        assertEquals(activity.getString(R.string.storage_create_success), createFrom(mode))
        assertEquals(listOf("raid1" to listOf("sda", "sdb")), bays.storages.map { it.level to it.devs })
    }

    @Test
    fun theModePageRestoredFromItsSavedArgumentsKeepsTheDisksHealth() {
        startApp()
        val disk = DiskModel(name = "sda", dev = "sda", total_capacity = 1_000_000).apply { health_status = 1 }
        // Android keeps a page's arguments as Parcel bytes while the app is in the background.
        val parcel = Parcel.obtain()
        parcel.writeBundle(Bundle().apply { putParcelableArrayList("disk_list", arrayListOf(disk)) })
        parcel.setDataPosition(0)
        activity.start(StorageModeFragment().apply { arguments = parcel.readBundle(DiskModel::class.java.classLoader) })
        idle()
        val rv = top<StorageModeFragment>().binding!!.rv
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        assertEquals(activity.getString(R.string.need_attention), rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_health).text)
    }

    @Test
    fun theSetupPagesCreateMakesABasicPoolOfTheDiskTicked() {
        setupPage().binding!!.createButton.performClick()
        idle()
        top<StorageDiskFragment>().also { disks -> waitFor("the free disks") { disks.storage.isNotEmpty() } }.requireView().findViewById<View>(R.id.btn_next).performClick()
        idle()
        // Basic mode: the disk tapped is the one ticked and given to the pool
        val mode = top<StorageModeFragment>()
        mode.binding!!.rv.tapRow(1)
        assertEquals(activity.getString(R.string.storage_create_success), createFrom(mode))
        assertEquals(listOf("basic" to listOf("sdb")), bays.storages.map { it.level to it.devs })
    }

    /** The confirm page for [devs] in basic mode, its dialog answered with the word it asks for. */
    private fun confirm(vararg devs: String) {
        startApp()
        val disks = devs.map { DiskModel(name = it, dev = it, disk_path = "/dev/$it", total_capacity = 1_000_000) }
        activity.start(StorageConfirmFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("disk_list", ArrayList(disks)) }
        })
        idle()
        top<StorageConfirmFragment>().binding!!.confirmButton.performClick()
        idle()
        // The dialog says what creating does and which word it asks for.
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        assertTrue(dialog.findViewById<TextView>(R.id.tv_message).text.contains(activity.getString(R.string.storage_create_confirm_format_highlight)))
        assertTrue(dialog.findViewById<TextView>(R.id.tv_input_tip).text.contains(activity.getString(R.string.storage_create_confirm_format_input)))
        answer(R.string.storage_create_confirm_format_input)
    }

    @Test
    fun theDeviceMakesOnePoolPerDiskAndTheDonePageOpens() {
        confirm("sda", "sdb")
        doneTitle()
        assertEquals(listOf(listOf("sda"), listOf("sdb")), bays.storages.map { it.devs })
    }

    @Test
    fun aDiskInUseIsRefusedAndTheFailurePageOpens() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sdb"))
        confirm("sdb")
        waitFor("the failure page") { idle(); activity.supportFragmentManager.fragments.last() is StorageFailFragment }
        assertEquals(1, bays.storages.size)
        top<StorageFailFragment>().binding!!.titleText.performClick()
        backOnTheMainScreen()
    }

    /** The storage's info page from the storage page, and its menu's [item] (replace or delete). */
    private fun openInfoMenu(item: Int) {
        openPage().findViewById<RecyclerView>(R.id.rv).tapRow(0)
        val info = top<StorageInfoFragment>()
        waitFor("its disks") { info.binding!!.rv.models.orEmpty().isNotEmpty() }
        info.binding!!.titleBar.ivRight.performClick()
        idle()
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(item).performClick()
        idle()
    }

    @Test
    fun aDeletedStorageLeavesTheDeviceAndTheDonePageOffersCreate() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        openInfoMenu(R.id.tv_delete)
        answer(R.string.storage_delete_input_confirm)
        assertEquals(activity.getString(R.string.storage_delete_success), doneTitle())
        assertEquals(activity.getString(R.string.storage_create), top<StorageDoneFragment>().binding!!.countText.text.toString())
        assertEquals(0, bays.storages.size)
        top<StorageDoneFragment>().binding!!.titleText.performClick()
        backOnTheMainScreen()
    }

    @Test
    fun deletingThePoolOfTheAppDiskMovesItToThePoolTicked() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        bays.storages += StandInStorage("u2", "Storage 2", "basic", listOf("sdb"))
        bays.storages += StandInStorage("u3", "Storage 3", "basic", listOf("sdc"))
        bays.appDisk = "u1"
        openInfoMenu(R.id.tv_delete)
        val chooser = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        chooser.findViewById<RecyclerView>(R.id.rv).tapRow(1)
        chooser.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        answer(R.string.storage_delete_input_confirm)
        doneTitle()
        assertEquals(listOf("u2", "u3"), bays.storages.map { it.uuid })
        assertEquals("u3", bays.appDisk)
    }

    @Test
    fun deletingThePoolOfTheAppDiskWithOnePoolLeftMovesItThere() {
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        bays.storages += StandInStorage("u2", "Storage 2", "basic", listOf("sdb"))
        bays.appDisk = "u1"
        openInfoMenu(R.id.tv_delete)
        answer(R.string.storage_delete_input_confirm)
        doneTitle()
        assertEquals("u2", bays.appDisk)
    }

    @Test
    fun aFreeDiskTickedReplacesTheMissingOneOfAMirrorAndOkWaitsForTheTick() {
        bays.storages += StandInStorage("u2", "Storage 2", "raid1", listOf("sda", "sdx"))
        bays.storages += StandInStorage("u3", "Storage 3", "basic", listOf("sdc"))
        openInfoMenu(R.id.tv_replace)
        val info = activity.supportFragmentManager.fragments.filterIsInstance<StorageInfoFragment>().single()
        assertEquals(activity.getString(R.string.storage_status_downgrade), info.binding!!.tvState.text.toString())
        assertTrue(info.binding!!.tvTip.text.startsWith(activity.getString(R.string.storage_manage_tips_state_lack)))
        val page = top<StorageReplaceFragment>()
        assertFalse(page.binding!!.btnOk.isEnabled)
        page.binding!!.rv.tapRow(0)
        assertTrue(page.binding!!.btnOk.isShown && page.binding!!.btnOk.isEnabled)
        page.binding!!.rv.tapRow(0)
        assertFalse("Replace can be tapped after the untick", page.binding!!.btnOk.isShown && page.binding!!.btnOk.isEnabled)
        page.binding!!.rv.tapRow(0)
        assertTrue(page.binding!!.btnOk.isShown && page.binding!!.btnOk.isEnabled)
        assertEquals(1, page.binding!!.rv.adapter!!.itemCount)
        page.binding!!.btnOk.performClick()
        idle()
        answer(R.string.storage_replace_confirm_input)
        assertEquals(activity.getString(R.string.storage_replace_success), doneTitle())
        assertEquals(listOf("sda", "sdb"), bays.storages.first().devs)
    }

    /** The exception page, opened as the app opens it when the device's system pool (u1, a mirror that lost a disk) is lost, with [option] chosen. */
    private fun exceptionPage(option: Int): StorageExceptionFragment {
        bays.storages += StandInStorage("u1", "Storage 1", "raid1", listOf("sda", "sdx"))
        bays.storages += StandInStorage("u2", "Storage 2", "basic", listOf("sdb"))
        bays.storages += StandInStorage("u3", "Storage 3", "basic", listOf("sdc"))
        bays.appDisk = "u1"
        startApp()
        // What the app's answer converter posts when the device reports its system pool lost (30026).
        EventBus.getDefault().post(DiskErrorEvent(6))
        idle()
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().last().customView.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        val page = top<StorageExceptionFragment>()
        waitFor("the device's storage") { page.storageList.size == 3 }
        // The first option is chosen when the page opens.
        if (option != 0) page.binding!!.listView.tapRow(option)
        page.binding!!.actionButton.performClick()
        idle()
        return page
    }

    @Test
    fun aLostSystemPoolOpensTheExceptionPageWhichSwitchesTheAppDiskToAWholePoolAndReturnsToTheMainScreen() {
        exceptionPage(1)
        // The chooser ticks the first whole pool up front; the user ticks the other, which unticks the first.
        val chooser = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        chooser.findViewById<RecyclerView>(R.id.rv).tapRow(1)
        assertEquals(listOf(false, true), chooser.findViewById<RecyclerView>(R.id.rv).models!!.map { (it as StorageModel).checked })
        chooser.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        backOnTheMainScreen()
        assertEquals("u3", bays.appDisk)
    }

    @Test
    fun theExceptionPagesRecoverShutsTheDeviceDown() {
        exceptionPage(0)
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        waitFor("the device shut down") { idle(); test.device.status == 2 }
    }

    @Test
    fun theExceptionPageDeletesTheLostSystemPool() {
        exceptionPage(2)
        answer(R.string.storage_delete_input_confirm)
        assertEquals(activity.getString(R.string.storage_delete_success), doneTitle())
        assertEquals(listOf("u2", "u3"), bays.storages.map { it.uuid })
        // The app disk lived on the deleted pool: the device has none left.
        assertNull(bays.appDisk)
    }
}
