/*
 * Drives the feedback screen under Robolectric against a StandInServer whose account routes record
 * each posted report in a FeedbackState. Each test starts the server and points the global
 * ServerConfig.baseUrl at it before the screen opens. After the server stops, the earlier base URL
 * is put back, so later tests reach their usual endpoint. open() hosts the fragment in a
 * BaseSupportActivity and idles the main looper, so the view exists before the fields are filled.
 */
package app.account

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.net.http.ServerConfig
import com.dalmerix.cloud.App
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FeedbackState
import standin.StandInServer
import standin.addAccountRoutes
import java.nio.file.Files
import testutil.waitFor

/** The feedback screen: a report reaches the server; the send button waits for both fields. */
@RunWith(RobolectricTestRunner::class)
class FeedbackFragmentTest {
    private val server = StandInServer(Files.createTempDirectory("standin").toFile())
    private lateinit var feedback: FeedbackState
    /**
     * Read when the test instance is built, before startServer overwrites the shared setting, so
     * that stopServer can restore it.
     */
    private val cloud = ServerConfig.baseUrl

    @Before
    fun startServer() {
        feedback = server.addAccountRoutes()
        server.start()
        ServerConfig.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() {
        server.stop()
        ServerConfig.baseUrl = cloud
    }

    private fun open(): View {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        // The shared FileViewModel is created on the application before the fragment starts.
        val fragment = FeedbackFragment()
        // The app's shared session model exists before any screen sends (MainActivity makes it).
        ViewModelProvider(App.instance)[FileViewModel::class.java]
        activity.start(fragment)
        // Runs the pending fragment transaction; without it requireView below would throw because
        // the fragment has no view yet.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    @Test
    fun sendingAReportDeliversTheTextAndTheContact() {
        val view = open()
        view.findViewById<EditText>(R.id.et_contact).setText(" me@example.com ")
        view.findViewById<EditText>(R.id.et_content).setText("The album page stays empty")
        view.findViewById<View>(R.id.btn_ok).performClick()
        // The send completes asynchronously, so the test polls the server's record instead of
        // asserting right after the click.
        waitFor("the report") { feedback.reports.isNotEmpty() }

        val report = feedback.reports.single()
        // The contact was typed with a space on each side and arrives without them, so the screen
        // trims it before sending.
        assertEquals("me@example.com", report.getString("contact"))
        assertEquals("The album page stays empty", report.getString("content"))
    }

    @Test
    fun sendWaitsForBothFields() {
        val view = open()
        val send = view.findViewById<View>(R.id.btn_ok)
        view.findViewById<EditText>(R.id.et_content).setText("text only")
        // With only the content filled in, the button stays disabled; filling the contact too
        // enables it.
        assertFalse(send.isEnabled)
        view.findViewById<EditText>(R.id.et_contact).setText("me@example.com")
        assertTrue(send.isEnabled)
    }
}
