/*
 * Covers the users page that a device admin signed in with a local account sees: creating a user,
 * and a user's own page with its rename and delete. Users are seeded straight into the
 * TestDevice's localAccounts and guests before the page opens, and the page's guest list is read
 * back through its RecyclerView models. A delete passes through two DialogX dialogs in turn: a
 * confirm that needs a set phrase typed in, then a prompt that takes the admin's password.
 * Outcomes are polled on the device's accounts and on the page, because the requests complete
 * asynchronously.
 */
package app.account

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device3.CreateUserFragment
import app.device3.LocalUserManagerFragment
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addAccountRoutes
import standin.addDeviceRoutes
import testutil.TestDevice
import testutil.waitFor

/** The device's users page of its admin (a local account): a new user, and a user's page (rename, delete). */
@RunWith(RobolectricTestRunner::class)
class LocalUsersTest {
    private val device = TestDevice().apply {
        server.addAccountRoutes()
        server.addDeviceRoutes()
        device.localAccounts["admin"] = "adminpass1"
    }

    @After
    fun stop() = device.stop()

    /**
     * Drains the main looper so that fragments started by a click exist before findFragment looks
     * for them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun usersPage(): Pair<BaseSupportActivity, LocalUserManagerFragment> {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val page = LocalUserManagerFragment().apply { arguments = Bundle() }
        activity.start(page)
        idle()
        return activity to page
    }

    /** Row [at] of the list, laid out as the screen shows it. */
    private fun RecyclerView.row(at: Int): View {
        // Measuring and laying out at a fixed 1080 by 1920 creates view holders for the visible
        // rows; the !! fails if row [at] was not laid out.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun guests(page: LocalUserManagerFragment) =
        page.binding.rvGuest.models.orEmpty().map { (it as LocalDeviceUserModel).local_account }

    /** The users page with the user "bob", on bob's page. */
    private fun bobsPage(): Triple<BaseSupportActivity, LocalUserManagerFragment, LocalUserFragment> {
        device.device.localAccounts["bob"] = "bobpass12"
        // bob is added to guests as well as to localAccounts, and the wait below expects him as
        // the only listed user.
        device.device.guests.add("bob")
        val (activity, page) = usersPage()
        waitFor("bob in the list") { guests(page) == listOf("bob") }
        // Row 0 is bob, the only guest, as the wait above ensures.
        page.binding.rvGuest.row(0).findViewById<View>(R.id.item).performClick()
        idle()
        return Triple(activity, page, activity.findFragment(LocalUserFragment::class.java)!!)
    }

    @Test
    fun theAdminCreatesAUserWhoJoinsTheList() {
        val (activity, page) = usersPage()
        (page.binding.c.tvRight as View).performClick()
        idle()
        val form = activity.findFragment(CreateUserFragment::class.java)!!
        form.binding.etName.setText("ann")
        form.binding.etPwd.setText("annpass12")
        form.binding.etConfirm.setText("annpass12")
        form.binding.btnOk.performClick()
        // The device's record is checked first, then the page's list, which shows the new user
        // only after it reloads.
        waitFor("the new account") { device.device.localAccounts["ann"] == "annpass12" }
        waitFor("the list with the new user") { guests(page) == listOf("ann") }
    }

    @Test
    fun aRenamedUserIsDeletedFromItsPage() {
        val (activity, _, user) = bobsPage()
        assertEquals("bob", user.binding.progressText.text.toString())
        user.binding.progressText.performClick()
        idle()
        val form = activity.findFragment(CreateUserFragment::class.java)!!
        form.binding.etName.setText("bobby")
        // Only the name is changed, and the wait below expects the device to keep bob's password
        // under the new name.
        form.binding.btnOk.performClick()
        waitFor("the new name") { device.device.localAccounts["bobby"] == "bobpass12" }
        waitFor("the new name on the page") { user.binding.progressText.text.toString() == "bobby" }
        // The device keeps the user's id across the rename: Delete removes bobby
        deleteWithTheAdminsPassword(activity, user)
        waitFor("bobby removed") { !device.device.localAccounts.containsKey("bobby") }
    }

    /** The user's page's Delete, confirmed and given the admin's password. */
    private fun deleteWithTheAdminsPassword(activity: BaseSupportActivity, user: LocalUserFragment) {
        // stepText is the user page's Delete.
        user.binding.stepText.performClick()
        idle()
        val confirm = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        // The confirm is filled with the device_user_delete_input_hint string before OK, so the
        // delete can proceed to the password prompt.
        confirm.findViewById<EditText>(R.id.et).setText(activity.getString(R.string.device_user_delete_input_hint))
        confirm.findViewById<View>(R.id.btn_ok).performClick()
        val title = activity.getString(R.string.me_authentication_title)
        // The prompt is matched by its title, me_authentication_title, because the confirm dialog
        // can still be on the running list while the prompt opens.
        waitFor("the password prompt") {
            (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title
        }
        val prompt = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        // The admin's password, as seeded in the device above.
        prompt.findViewById<EditText>(R.id.et).setText("adminpass1")
        prompt.findViewById<View>(R.id.btn_ok).performClick()
    }

    @Test
    fun aUsersPageDeletesTheUserWithTheAdminsPassword() {
        val (activity, page, user) = bobsPage()
        deleteWithTheAdminsPassword(activity, user)
        waitFor("bob removed") { !device.device.localAccounts.containsKey("bob") }
        // Both must hold: the list is empty and the user's page has closed.
        waitFor("the list without bob") { guests(page).isEmpty() && !user.isAdded }
    }
}
