/*
 * Covers ErrorDetailFragment and the home page's warnings, notices and repair flows that lead to
 * it or to other pages. show hosts the fragment alone in a bare FragmentActivity. The other tests
 * connect a TestDevice, break something on it inside a fault lambda, and call
 * HomeFragment.refreshData through refreshAfter. warningTapped, warningDetails, noticeOk and yesTo
 * find what the refresh raised in the binding or the running dialogs and tap it, and each test
 * then waits for the page that tap should open. device is a nullable field so tearDown stops
 * whichever device a test made, and does nothing for tests that only use show.
 */
package app.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalmerix.cloud.R
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import app.widget.LoadingDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.backup.MainFragment
import org.junit.After
import app.device3.BindListFragment
import app.device3.DeviceSettingFragment
import app.filebrowser.FileListFragment
import app.storage.StorageDiskFragment
import app.storage.StorageExceptionFragment
import com.dalmerix.cloud.ui.activity.MainActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import standin.DeviceConnectState
import standin.ExternalDisk
import standin.DeviceSettings
import standin.StandInDisk
import standin.StandInStorage
import standin.StorageBays
import standin.addFilesRoutes
import standin.addHomeRoutes
import standin.addSettingsRoutes
import standin.addStorageRoutes
import standin.baysOf
import java.time.Duration
import testutil.TestDevice
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class ErrorDetailFragmentTest {
    /**
     * This stays null in tests that only use show; the other tests assign it through also as they
     * create their device.
     */
    private var device: TestDevice? = null

    @After
    fun tearDown() {
        device?.stop()
    }

    private fun show(errorType: Int): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ErrorDetailFragment().apply {
            arguments = Bundle().apply { putInt(ErrorDetailFragment.ARG_ERROR_TYPE, errorType) }
        }
        // commitNow runs the add at once, so requireView already returns the view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun connectFailureKeepsItsStepsAndTheSupportIconOpensCustomerService() {
        // Error type 1 is expected here to show the connect-failure titles.
        val (activity, view) = show(1)
        assertEquals(view.context.getString(R.string.home_connect_fail_title_3), view.text(R.id.tv_title_3))
        assertEquals(view.context.getString(R.string.connect_fail_title), view.text(R.id.tv_title))
        view.findViewById<View>(R.id.iv_right).performClick()
        // The support icon is expected to launch customer service directly; a null here would fail
        // at component!!.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ServiceMessageActivity::class.java.name, started.component!!.className)
    }

    /** [device] connected; once [fault] befalls it, the home page's pull to refresh. */
    private fun refreshAfter(device: TestDevice, fault: () -> Unit): Pair<MainActivity, HomeFragment> {
        val activity = device.connect()
        // The home page is taken as the first child fragment of MainFragment.
        val home = activity.findFragment(MainFragment::class.java)!!.fragments[0] as HomeFragment
        waitFor("the home page") { home.binding != null }
        // The fault is applied only after the home page is up, so the first load sees a healthy
        // device and only the refresh meets the fault.
        fault()

        // The refresh is what raises the warning, notice or question that the callers look for.
        home.refreshData()
        return activity to home
    }

    /** [refreshAfter] raises the warning [message], whose title is tapped. */
    private fun warningTapped(device: TestDevice, message: Int, fault: () -> Unit): MainActivity {
        val (activity, home) = refreshAfter(device, fault)
        val warning = home.binding!!
        waitFor("the warning") { warning.warnLayout.visibility == View.VISIBLE }
        assertEquals(activity.getString(message), warning.warnMessageText.text.toString())
        warning.warnTitleText.performClick()
        return activity
    }

    /** [warningTapped]: the Details open the error details (their view). */
    private fun warningDetails(device: TestDevice, message: Int, fault: () -> Unit): View {
        val activity = warningTapped(device, message, fault)
        // The details fragment is added asynchronously after the tap, so this polls until its view
        // exists.
        waitFor("the error details") { activity.findFragment(ErrorDetailFragment::class.java)?.view != null }
        return activity.findFragment(ErrorDetailFragment::class.java)!!.requireView()
    }

    @Test
    fun aDeviceGoneOfflineShowsTheHomeWarningWhoseDetailsAreTheConnectFailureSteps() {
        val device = TestDevice().also { device = it }
        // The home page's calls through the cloud are refused.
        val view = warningDetails(device, R.string.home_warn_offline) { device.device.status = 2 }
        assertEquals(view.context.getString(R.string.home_connect_fail_title_3), view.text(R.id.tv_title_3))
    }

    @Test
    fun aLostDiskShowsTheHomeWarningWhoseDetailsAreTheDiskSteps() {
        // A device whose home page sums up its storage (/pcnas/info), which then finds no disk.
        val device = TestDevice("FXBOX").also { device = it }
        device.server.addSettingsRoutes(DeviceConnectState())
        // Deleting the device's folder takes its data away, and the test expects the disk-lost
        // warning.
        val view = warningDetails(device, R.string.home_warn_disk_lost) { device.device.folder.deleteRecursively() }
        assertEquals(view.context.getString(R.string.home_disk_lost_title_1), view.text(R.id.tv_title_1))
        assertEquals(view.context.getString(R.string.home_disk_lost_message_2), view.text(R.id.tv_message_2))
        // The disk steps hide the third title, which the connect-failure steps show.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_title_3).visibility)
    }

    /** [refreshAfter] raises the notice titled [title], whose OK is tapped. */
    private fun noticeOk(device: TestDevice, title: Int, fault: () -> Unit): MainActivity {
        val activity = refreshAfter(device, fault).first
        var notice: View? = null
        waitFor("the notice") {
            // The running list keeps other classes' dialogs: the last one with this title
            notice = BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().mapNotNull { it.customView }
                .lastOrNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == activity.getString(title) }
            notice != null
        }
        // Taps OK on the notice that was found; the caller then waits for the page this opens.
        notice!!.findViewById<View>(R.id.btn_ok).performClick()
        return activity
    }

    @Test
    fun aDeviceNoLongerBoundShowsTheUnboundNoticeWhoseOkGoesBackToTheDeviceList() {
        val device = TestDevice().also { device = it }
        // The account's binding is gone (e.g. the device's admin removed it): the cloud refuses its calls.
        val activity = noticeOk(device, R.string.home_device_unbind_title) { device.device.cloudUsers.remove(device.account.userId) }
        waitFor("the device list") { activity.findFragment(BindListFragment::class.java)?.view != null }
    }

    @Test
    fun aLostSystemPoolShowsTheSystemDiskNoticeWhoseDetailsOpenTheStorageExceptionPage() {
        // A device with storage pools, whose system data lies in a pool of one disk.
        val device = TestDevice("P2").also { device = it }
        device.server.addSettingsRoutes(DeviceConnectState())
        device.server.addStorageRoutes()
        val bays = device.server.baysOf(device.device)
        // One disk, sda, is added, and only pool u1 uses it.
        bays.disks += StandInDisk("sda", "Disk 1", "S1", 4_000_000_000_000)
        bays.storages += StandInStorage("u1", "Storage 1", "basic", listOf("sda"))
        bays.appDisk = "u1"
        // Clearing the disks leaves pool u1 with no disk, and the test expects the system disk
        // notice.
        val activity = noticeOk(device, R.string.home_sys_disk_lost_title) { bays.disks.clear() }
        waitFor("the storage exception page") { activity.findFragment(StorageExceptionFragment::class.java)?.view != null }
    }

    /** A device with storage pools whose system data lies in the first of two pools, each of one disk. */
    private fun pooledDevice(): Pair<TestDevice, StorageBays> {
        val device = TestDevice("P2").also { device = it }
        device.server.addSettingsRoutes(DeviceConnectState())
        device.server.addStorageRoutes()
        val bays = device.server.baysOf(device.device)
        bays.disks += listOf(StandInDisk("sda", "Disk 1", "S1", 4_000_000_000_000), StandInDisk("sdb", "Disk 2", "S2", 4_000_000_000_000))
        // With two pools, removing only u1 still leaves u2, while clearing every pool leaves none;
        // the two tests below need these different outcomes.
        bays.storages += listOf(StandInStorage("u1", "Storage 1", "basic", listOf("sda")), StandInStorage("u2", "Storage 2", "basic", listOf("sdb")))
        bays.appDisk = "u1"
        return device to bays
    }

    @Test
    fun aDeviceWithNoPoolLeftShowsTheNoStorageWarningWhoseTitleOpensStorageCreation() {
        val (device, bays) = pooledDevice()
        val activity = warningTapped(device, R.string.home_warn_storage_not_exist) { bays.storages.clear() }
        waitFor("the storage's disk list") { activity.findFragment(StorageDiskFragment::class.java)?.view != null }
    }

    /** Waits for the question [message] and taps its OK. */
    private fun yesTo(activity: FragmentActivity, message: Int) {
        val question = activity.getString(message)
        var dialog: MessageDialog? = null
        waitFor("the question") {
            // Of the running MessageDialogs, the last one whose message text equals the question
            // is taken.
            dialog = BaseDialog.getRunningDialogList().filterIsInstance<MessageDialog>().lastOrNull { it.message == question }
            dialog != null
        }
        // btnSelectPositive is the dialog's OK button.
        dialog!!.dialogImpl.btnSelectPositive.performClick()
    }

    @Test
    fun aDeletedSystemPoolAsksToSetUpStorageWhoseYesOpensStorageCreation() {
        val (device, bays) = pooledDevice()
        // Only the system pool u1 is removed and u2 remains, which is expected to raise a question
        // and not the no-storage warning.
        val activity = refreshAfter(device) { bays.storages.removeIf { it.uuid == "u1" } }.first
        yesTo(activity, R.string.home_disk_not_set)
        waitFor("the storage's disk list") { activity.findFragment(StorageDiskFragment::class.java)?.view != null }
    }

    @Test
    fun anExternalDiskUnpluggedWhileOpenShowsTheLostNoticeWhoseOkLeavesItsFiles() {
        val device = TestDevice().also { device = it }
        device.server.addFilesRoutes()
        val plugged = device.server.addHomeRoutes().disksOf("dev1")
        // The disk is registered before connect so that it is already listed when the app starts.
        plugged += ExternalDisk("sdb1", "USB disk", "/usb")
        device.file("usb/a.jpg", "2024-05-01")
        val activity = device.connect()
        // The home page's external disk tile, then the disk's row.
        val disks = ExternalFragment().apply { arguments = Bundle() }
        activity.navigate(disks)
        // A lambda is used so each read gets the current binding, which is null until the view
        // exists.
        val rv = { disks.binding?.rv as RecyclerView? }
        waitFor("the disk") { rv()?.models.orEmpty().isNotEmpty() }
        // Layout creates the row's view holder, so its item can be clicked.
        rv()!!.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        rv()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        var files: FileListFragment? = null
        waitFor("the disk's files") {
            files = activity.findFragment(FileListFragment::class.java)
            files?.view != null && files!!.binding.rv.models.orEmpty().isNotEmpty()
        }

        // The disk is unplugged while its files are open, and the reload is what notices it is
        // gone.
        plugged.clear()
        files!!.reload()

        yesTo(activity, R.string.external_disk_lost)
        // The file list is expected to be removed after OK.
        waitFor("the files closed") { activity.findFragment(FileListFragment::class.java) == null }
        // The connect screen under them connects again and opens the main screen: the user is not left on it.
        waitFor("the main screen again") { activity.findFragment(MainFragment::class.java)?.view != null }
    }

    @Test
    fun theHomePagesRepairTipOpensTheRepairDetails() {
        val activity = TestDevice().also { device = it }.connect()
        val home = activity.findFragment(MainFragment::class.java)!!.fragments[0] as HomeFragment
        waitFor("the home page") { home.binding != null }
        // The tip stands until the device answers that its disks need no repair (no answer here).
        assertEquals(View.VISIBLE, home.binding!!.tipLayout.visibility)

        home.binding!!.tipDetailText.performClick()

        waitFor("the repair details") { activity.findFragment(RepairDetailFragment::class.java)?.view != null }
        val view = activity.findFragment(RepairDetailFragment::class.java)!!.requireView()
        assertEquals(activity.getString(R.string.home_repair_title_1), view.text(R.id.tv_title_1))
    }

    /** A device whose disks need a repair, connected from the app's start. */
    private fun faultyDevice(): Pair<TestDevice, DeviceSettings> {
        val device = TestDevice().also { device = it }
        val settings = device.server.addSettingsRoutes(DeviceConnectState())
        // Registering the device id in needRepair makes the device report that its disks need a
        // repair.
        settings.needRepair += device.device.deviceId
        return device to settings
    }

    /** Waits, the app's clock running, for the repair's done toast; its dialog reads the repair, then with its percentage. */
    private fun waitForRepairDone(activity: FragmentActivity) {
        // The LinkedHashSet keeps each distinct title once, in the order it was first seen.
        val titles = LinkedHashSet<String>()
        waitFor("the repair's end") {
            // Each poll moves the clock 100 ms forward so the repair's delayed progress updates
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (ShadowDialog.getLatestDialog() as? LoadingDialog)?.titleView?.text?.let { titles += it.toString().trim() }
            shadowOf(activity.application).shownToasts.any {
                it.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == activity.getString(R.string.home_disk_repair_done)
            }
        }
        // Every title must be "Repairing the disk", on its own or followed by a percentage such as
        // "Repairing the disk 40%". On failure, the titles seen are the assertion's message.
        assertTrue(titles.toString(), titles.isNotEmpty() && titles.all { Regex("Repairing the disk( \\d+%)?").matches(it) })
    }

    @Test
    fun theRepairTipsRepairButtonRepairsTheFaultyDisk() {
        val (device, settings) = faultyDevice()
        val activity = device.connect()
        val home = activity.findFragment(MainFragment::class.java)!!.fragments[0] as HomeFragment
        waitFor("the home page") { home.binding != null }

        home.binding!!.tipRepairText.performClick()

        waitForRepairDone(activity)
        // After the done toast, the device's repair status for this id is expected to be 0.
        assertEquals(0, settings.repairStatus(device.device.deviceId))
    }

    @Test
    fun theHardwarePagesDiskRepairAsksThenRepairsTheFaultyDisk() {
        val (device, settings) = faultyDevice()
        val activity = device.connect()
        val page = DeviceSettingFragment().apply { arguments = Bundle() }
        activity.navigate(page)
        waitFor("the hardware page") { page.view != null }

        page.binding.rlRepair.performClick()
        // Unlike the home tip, this page asks for confirmation before it starts the repair.
        yesTo(activity, R.string.device_repair_confirm_tip)

        waitForRepairDone(activity)
        assertEquals(0, settings.repairStatus(device.device.deviceId))
    }
}
