/*
 * Drives AuthFragment under Robolectric against a TestDevice whose server answers the account
 * routes. Each test opens the page, waits for its first read of the remote access state, then acts
 * through views, an EventBus post or PasswordDialogCallback. It polls with waitFor until the
 * asynchronous result shows. The device is stopped after every test.
 */
package app.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.backup.MainFragment
import app.serializer.BindToken
import app.data.TitleBarBinding
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ImageNameModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.addAccountRoutes
import testutil.TestDevice
import testutil.waitFor

/** The remote access page: the switch opens the device's remote access under its remote id; closing asks the device password. */
@RunWith(RobolectricTestRunner::class)
class AuthFragmentTest {
    /**
     * Each test instance builds its own device, with the account routes and a local account whose
     * password the close tests enter.
     */
    private val device = TestDevice().apply {
        server.addAccountRoutes()
        device.localAccounts["admin"] = "pw1234"
    }

    @After
    fun stop() = device.stop()

    /**
     * Starts the page on a fresh BaseSupportActivity, not through the Me tab.
     */
    private fun open(): AuthFragment {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val fragment = AuthFragment()
        activity.start(fragment)
        // The page's own read of the state ends first: read later, it would show remote access closed again.
        waitFor("the page's remote access state") { fragment.transferDetail != null }
        return fragment
    }

    @Test
    fun theBackArrowReturnsToTheMeTab() {
        // connect() gives an activity whose stack holds MainFragment.
        val activity = device.connect()
        val main = activity.findFragment(MainFragment::class.java)!!
        main.requireView().findViewById<View>(R.id.rb_me).performClick()
        // Idling the main looper runs the posted work, so the Me tab's fragment and list exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val rows = main.findChildFragment(MeFragment::class.java)!!.binding.rvDevice
        // The row is found by its text rather than by a fixed position, so reordering the Me list
        // does not break the test.
        val at = rows.models!!.indexOfFirst { (it as ImageNameModel).name == activity.getString(R.string.me_device_connect) }
        val row = rows.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.item)
        assertTrue(row.isShown)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.findFragment(AuthFragment::class.java)!!
        waitFor("the page's remote access state") { page.transferDetail != null }
        // The page's title bar binding sits under progressBar and holds the back arrow.
        val back = (page.binding.progressBar as TitleBarBinding).back
        assertTrue(back.isShown)
        back.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Passing means the activity stays open and MainFragment is on top again.
        assertTrue(!activity.isFinishing && activity.supportFragmentManager.fragments.last() is MainFragment)
    }

    @Test
    fun aTokenTheDeviceRefusesTurnsTheSwitchBackOff() {
        val fragment = open()
        val switch = fragment.requireView().findViewById<SwitchButton>(R.id.sb_remote)
        EventBus.getDefault().post(BindToken("not-a-token"))
        // The post turns the switch on at once. The device's refusal turns it off later, which
        // waitFor catches.
        assertTrue(switch.isChecked)
        waitFor("the switch off again") { !switch.isChecked }
    }

    private fun AuthFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theSwitchOpensRemoteAccessAndThePasswordClosesIt() {
        val fragment = open()
        val switch = fragment.requireView().findViewById<SwitchButton>(R.id.sb_remote)
        // Setting the switch is what triggers the open request.
        switch.isChecked = true
        waitFor("the remote address") { fragment.text(R.id.tv_remote_id2).isNotEmpty() }
        // The id and address shown are the ones the device answers with.
        assertEquals("dev1", fragment.text(R.id.tv_remote_id))
        assertEquals("https://dev1.remote.example", fragment.text(R.id.tv_remote_id2))

        // Off: the confirmation's OK asks for the device password, which closes it.
        PasswordDialogCallback(fragment, false).invoke("pw1234", CustomDialog.build(), true)
        waitFor("remote access closed") { !switch.isChecked }
        // A successful close clears both the shown id and the device's alias.
        assertEquals("", fragment.text(R.id.tv_remote_id))
        assertEquals("", fragment.mainViewModel.device?.alias)
    }

    @Test
    fun aWrongPasswordLeavesRemoteAccessOpen() {
        val fragment = open()
        val switch = fragment.requireView().findViewById<SwitchButton>(R.id.sb_remote)
        switch.isChecked = true
        waitFor("the remote address") { fragment.text(R.id.tv_remote_id2).isNotEmpty() }

        // A password that differs from the local account's "pw1234" must be refused.
        PasswordDialogCallback(fragment, false).invoke("wrong", CustomDialog.build(), true)
        waitFor("the error") {
            // The error arrives as a custom toast, whose text sits in tv_message.
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "Wrong password"
        }
        assertTrue(switch.isChecked)
        assertEquals("dev1", fragment.text(R.id.tv_remote_id))
        assertFalse(fragment.mainViewModel.device?.alias.isNullOrEmpty())
    }
}
