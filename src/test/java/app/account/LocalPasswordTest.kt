package app.account

import android.os.Bundle
import android.os.Looper
import android.view.View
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

/** The local account page's password row: the signed-in device account changes its password with the old one. */
@RunWith(RobolectricTestRunner::class)
class LocalPasswordTest {
    private val device = TestDevice().apply {
        server.addAccountRoutes()
        server.addDeviceRoutes() // the page reads its signed-in account (getUserInfo)
        device.localAccounts["admin"] = "oldpass12"
    }

    @After
    fun stop() = device.stop()

    @Test
    fun thePasswordRowChangesTheDeviceAccountsPassword() {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val page = LocalAccountFragment().apply { arguments = Bundle() }
        activity.start(page)
        shadowOf(Looper.getMainLooper()).idle()
        (page.binding.rlPassword as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.findFragment(ModifyLocalPasswordFragment::class.java)!!
        screen.binding.secondEdit.setText("oldpass12")
        screen.binding.thirdEdit.setText("newpass34")
        screen.binding.firstEdit.setText("newpass34")
        screen.binding.actionButton.performClick()
        waitFor("the new password on the device") { device.device.localAccounts["admin"] == "newpass34" }
        waitFor("the screen closes") { !screen.isAdded }
    }
}
