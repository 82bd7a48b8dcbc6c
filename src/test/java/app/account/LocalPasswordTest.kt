/*
 * Exercises the local account page of a signed-in device account on a TestDevice whose server
 * carries the account and device routes and an "admin" account with a known password. Each test
 * builds a BaseSupportActivity, starts LocalAccountFragment in it and idles the main looper. It
 * then taps a row and polls the device's state, the saved login history or MMKV until the expected
 * change appears. Dialogs are reached through DialogX's running dialog list, which carries over
 * from earlier tests. The password tests first save a login history entry for the device's port,
 * then check what the change wrote back into it.
 */
package app.account

import android.os.Bundle
import android.os.Looper
import android.view.View
import app.login.LocalLoginFragment
import app.mime.LocalHistory
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RemLocalModel
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import app.support.BaseSupportActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addAccountRoutes
import standin.addDeviceRoutes
import testutil.TestDevice
import testutil.waitFor

/**
 * The local account page of the signed-in device account: its password row, its picture row (one
 * of the device's avatars) and its log-out.
 */
@RunWith(RobolectricTestRunner::class)
class LocalPasswordTest {
    /**
     * The apply block runs as the field is initialised, so every test instance gets its own routes
     * and an admin whose password is "oldpass12".
     */
    private val device = TestDevice().apply {
        server.addAccountRoutes()
        server.addDeviceRoutes() // the page reads its signed-in account (getUserInfo)
        device.localAccounts["admin"] = "oldpass12"
    }

    @After
    fun stop() = device.stop()

    /**
     * Runs every task queued on the main looper, so clicks that post fragment transactions take
     * effect before the next lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun accountPage(): Pair<BaseSupportActivity, LocalAccountFragment> {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val page = LocalAccountFragment().apply { arguments = Bundle() }
        activity.start(page)
        idle()
        return activity to page
    }

    @Test
    fun thePictureRowSetsOneOfTheDevicesAvatars() {
        File(device.device.folder, "avatars").mkdirs()
        // Two 8-byte files in the device's avatars folder, so the picker is expected to list
        // exactly 2 entries.
        listOf("a.png", "b.png").forEach { File(device.device.folder, "avatars/$it").writeBytes(ByteArray(8)) }
        val (activity, page) = accountPage()
        (page.binding.civUser as View).performClick()
        idle()
        val picker = activity.findFragment(LocalAccountFragment2::class.java)!!
        val grid = picker.binding.recycler
        // Each poll advances the main looper by 20 ms, letting the background load post its models
        // to the grid before the size is checked.
        waitFor("the device's avatars") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); grid.models?.size == 2 }
        // The grid is given an exact 1080 by 1920 layout because view holders exist only for
        // laid-out rows; without it findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // Position 1 is the second file, b.png, which the wait below expects as the admin's
        // picture path.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick()
        // The title bar's action submits the chosen avatar.
        picker.binding.titleBar.action.performClick()
        waitFor("the account's picture") { device.device.avatars["admin"] == "/avatars/b.png" }
    }

    @Test
    fun theLogOutEndsTheSessionOnTheLoginScreen() {
        val (activity, page) = accountPage()
        (page.binding.btnLogout as View).performClick()
        idle()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        waitFor("the login screen") { activity.findFragment(LocalLoginFragment::class.java) != null }
        // After the log-out, the stored device token is an empty string rather than an absent key.
        assertEquals("", MMKV.defaultMMKV().decodeString("device_token"))
    }

    @Test
    fun theLogOutsCancelKeepsTheSession() {
        val (activity, page) = accountPage()
        // Dialogs already open are snapshotted, because DialogX keeps its list across tests; the
        // filter below then picks only the confirm that this click opened.
        val earlier = BaseDialog.getRunningDialogList().toList()
        (page.binding.btnLogout as View).performClick()
        idle()
        (BaseDialog.getRunningDialogList().last { it !in earlier } as MessageDialog).dialogImpl.btnSelectNegative.performClick()
        idle()
        // With Cancel pressed, no login screen was started and the device token keeps a non-empty
        // value.
        assertEquals(null, activity.findFragment(LocalLoginFragment::class.java))
        assertNotEquals("", MMKV.defaultMMKV().decodeString("device_token"))
    }

    /** The account page's password row, from "oldpass12" to "newpass34", with the saved login keeping [kept]. */
    private fun changePassword(kept: String) {
        // The host is localhost with the server's port, so the saved entry names the device the
        // page is signed in to; [kept] is the remembered password, possibly empty.
        LocalHistory.saveLocalHistory(RemLocalModel("localhost:${device.server.port}", "admin", kept))
        val (activity, page) = accountPage()
        (page.binding.rlPassword as View).performClick()
        idle()
        val screen = activity.findFragment(ModifyLocalPasswordFragment::class.java)!!
        screen.binding.secondEdit.setText("oldpass12")
        screen.binding.thirdEdit.setText("newpass34")
        // The old password goes in the second field and the new one in both the third and the
        // first. The test then waits for the device's record and for the screen to leave.
        screen.binding.firstEdit.setText("newpass34")
        screen.binding.actionButton.performClick()
        waitFor("the new password on the device") { device.device.localAccounts["admin"] == "newpass34" }
        waitFor("the screen closes") { !screen.isAdded }
    }

    @Test
    fun thePasswordRowChangesTheDeviceAccountsPassword() {
        // The saved login of this account, as the local login keeps it (its password remembered)
        changePassword("oldpass12")
        assertEquals("newpass34", LocalHistory.loadLocalHistory()[0].pwd)
    }

    @Test
    fun aSavedLoginWithoutItsPasswordKeepsNoneAfterTheChange() {
        // As the local login keeps it with "remember" unticked
        changePassword("")
        assertEquals("", LocalHistory.loadLocalHistory()[0].pwd)
    }
}
