/*
 * Checks, under Robolectric, that the DLNA access page built from a protocol argument starts with
 * its switch on, lists both shared folders, and opens the folder chooser from its add button. The
 * page is started inside a plain support activity, and the main looper is drained so the page's
 * view exists before views are read by id. The looper is drained again after the click so any
 * pending fragment change has run before the newest fragment is checked.
 */
package app.device3

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileProtocolModel
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.TestDevice

/** The DLNA page of the file protocols: it opens on the protocol it is given and lists the folders it shares. */
@RunWith(RobolectricTestRunner::class)
class DlnaAccessFragmentTest {
    private lateinit var device: TestDevice

    @Before
    fun setUp() {
        device = TestDevice()
    }

    @After
    fun tearDown() = device.stop()

    @Test
    fun thePageShowsTheSharedFoldersAndItsAddButtonOpensTheChooser() {
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val page = DlnaAccessFragment().apply {
            // The paths string joins two folders with '|'. The assertion below only needs each
            // folder name to appear somewhere in the access text, not in any particular format.
            arguments = Bundle().apply { putParcelable("protocol", FileProtocolModel(service_type = 4, status = 1, paths = "/Movies|/Music")) }
        }
        activity.start(page)
        // Runs the queued start of the fragment, so requireView() returns a created view.
        shadowOf(Looper.getMainLooper()).idle()

        val view = page.requireView()
        assertTrue(view.findViewById<SwitchButton>(R.id.sb).isChecked)
        val access = view.findViewById<TextView>(R.id.tv_access).text.toString()
        assertTrue(access, access.contains("Movies") && access.contains("Music"))
        view.findViewById<android.view.View>(R.id.iv_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The chooser must be the newest fragment in the activity's own manager, not a child of
        // the page.
        assertEquals(FileProtocolFragment3::class.java, activity.supportFragmentManager.fragments.last().javaClass)
    }
}
