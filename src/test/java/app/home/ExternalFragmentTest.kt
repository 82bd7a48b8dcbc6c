package app.home

import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.SpaceModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ExternalDisk
import standin.HomeState
import standin.addHomeRoutes
import testutil.TestDevice
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class ExternalFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        device = TestDevice()
        // addHomeRoutes returns the shared HomeState, so the server and these assertions read and
        // change the same per-device lists.
        home = device.server.addHomeRoutes()
        // Both tests rely on exactly one disk here, named "USB disk", at list position 0.
        home.disksOf("dev1").add(ExternalDisk("/dev/sdb1", "USB disk", "/usb"))
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    @Test
    fun theExternalDisksListAndEjectingOneAfterYesRemovesIt() {
        val fragment = ExternalFragment()
        activity.addFragment(fragment)
        // A lambda rather than a value, so each call rereads the adapter's current models after a
        // reload; orEmpty turns a not-yet-set list into an empty one.
        val list = { fragment.binding!!.rv.models.orEmpty().map { it as SpaceModel } }
        waitFor("the disks") { list().isNotEmpty() }
        assertEquals(listOf("USB disk"), list().map { it.name })

        // The row's Eject, then OK in its question
        val rv = fragment.binding!!.rv as androidx.recyclerview.widget.RecyclerView
        // Robolectric does not lay out views by itself; measuring and laying out in a 1080x1920
        // box creates the view holders that findViewHolderForAdapterPosition needs.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val eject = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.dalmerix.cloud.R.id.rl_eject)
        // isShown is true only when the control and all its ancestors are visible, so the click
        // below reaches a control a user could see.
        assertEquals(true, eject.isShown)
        eject.performClick()
        (com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.MessageDialog).dialogImpl.btnSelectPositive.performClick()
        // Two separate waits: first the server loses the disk, then the page reloads and shows
        // none.
        waitFor("the eject") { home.disksOf("dev1").isEmpty() }
        waitFor("the reload") { list().isEmpty() }
    }

    @Test
    fun aDisksSizeShowsAndARenameReachesTheDevice() {
        val fragment = ExternalFragment()
        activity.addFragment(fragment)
        val rv = { fragment.binding!!.rv as androidx.recyclerview.widget.RecyclerView }
        waitFor("the disks") { rv().models.orEmpty().isNotEmpty() }
        rv().measure(0, 0); rv().layout(0, 0, 1080, 1920)
        val row = rv().findViewHolderForAdapterPosition(0)!!.itemView
        // The row's used/total line (item_external_all's binding)
        val size = androidx.databinding.DataBindingUtil.getBinding<app.binding.SpaceItemBinding4>(row)!!.sizeView
        // A size line starting with "0B" would mean no used size came through.
        assertEquals(false, size.text.toString().startsWith("0B"))
        row.findViewById<android.view.View>(com.dalmerix.cloud.R.id.iv_rename).performClick()
        // The rename opens a custom dialog, and its custom view holds the text field and the OK
        // button.
        val dialog = (com.kongzue.dialogx.interfaces.BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.CustomDialog).customView
        dialog.findViewById<android.widget.EditText>(com.dalmerix.cloud.R.id.et).setText("Backup")
        dialog.findViewById<android.view.View>(com.dalmerix.cloud.R.id.btn_ok).performClick()
        waitFor("the new name") { home.disksOf("dev1")[0].name == "Backup" }
        waitFor("the reload") { list(fragment).map { it.name } == listOf("Backup") }
    }

    /**
     * Does the same as the first test's lambda, but as a function that takes the fragment, so the
     * second test can call it.
     */
    private fun list(fragment: ExternalFragment) = (fragment.binding!!.rv as androidx.recyclerview.widget.RecyclerView).models.orEmpty().map { it as SpaceModel }
}
