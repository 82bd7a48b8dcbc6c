package app.home

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.MessageModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Message
import standin.addHomeRoutes
import testutil.TestDevice
import testutil.waitFor

/** The message centre as the home tab's bell opens it. */
@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {
    private val device = TestDevice()
    private val home = device.server.addHomeRoutes()

    @After
    fun tearDown() = device.stop()

    @Test
    fun allReadWithTheDeviceTabNeverOpenedMarksTheShownMessagesRead() {
        home.messagesOf("dev1").addAll(listOf(Message("m1", "Welcome", "Hello"), Message("m2", "Disk", "Repair needed", sys = true, type = 100)))
        val main = device.connect()
        main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!.binding!!.notificationIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val centre = main.findFragment(MessageTabFragment::class.java)!!
        // Rereads the first tab's rows on every call; a missing binding or list reads as empty.
        val rows = { centre.tabFragments.first().binding?.rv?.let { (it as RecyclerView).models }.orEmpty() }
        // All read is enabled (tappable) before the count comes; the count's answer colours it blue.
        waitFor("the account tab's message and the unread count") { rows().isNotEmpty() && centre.binding!!.tvAll.currentTextColor == main.getColor(R.color.blue) }
        centre.binding!!.tvAll.performClick()
        // Waits for both the server's read flags and the disabled control before moving on.
        waitFor("all read") { home.messagesOf("dev1").all { it.read } && !centre.binding!!.tvAll.isEnabled }
        // single() also asserts that the first tab shows exactly one of the two messages.
        waitFor("the row read") { (rows().single() as MessageModel).isRead }
        shadowOf(Looper.getMainLooper()).idle()
        // Toast texts come from the custom toast view's tv_message; a toast without that view maps
        // to the text "null".
        val toasts = shadowOf(main.application).shownToasts.map { it.view?.findViewById<TextView>(R.id.tv_message)?.text.toString() }
        assertEquals(false, main.getString(R.string.net_null_error) in toasts)
    }
}
