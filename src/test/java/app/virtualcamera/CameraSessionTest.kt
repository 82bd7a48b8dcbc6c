/*
 * Robolectric checks of the view pieces that the virtual camera code uses. They cover
 * CameraSession's two inflate calls and the views their bindings hold, and that release on a
 * closed session leaves the state at CLOSED. They also cover how WaveSideBar reports letters under
 * a moving touch and how FolderSelector maps a tapped crumb to its folder index.
 */
package app.virtualcamera

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import app.widget.IndexClickListener
import app.widget.StringCallback
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.FolderSelector
import com.dalmerix.cloud.ui.widget.WaveSideBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CameraSessionTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun tagAndTaskLayoutsBindTheirViews() {
        // The inflater carries the app theme, which the AppCompat views in these layouts need.
        val inflater = LayoutInflater.from(android.view.ContextThemeWrapper(context, R.style.AppTheme))
        val tag = CameraSession.inflate(inflater, null)
        assertTrue(tag.root is LinearLayout)
        assertEquals(R.id.btn_create, (tag.device as AppCompatButton).id)
        assertTrue(tag.deviceCallback is WaveSideBar) // TagFragment sets its letter listener there
        val task = CameraSession.inflateTask(inflater, null)
        // The task binding's context field is the root view itself.
        assertSame(task.root, task.context)
        assertEquals(R.id.btn_delete, (task.device as AppCompatButton).id)
    }

    @Test
    fun releaseWhenClosedDoesNothing() {
        val session = CameraSession(context)
        session.release(StopAction(VirtualCameraStream(), 1)) // would throw if it ran: the stream is empty
        // The cast reads state as an AtomicReference, which still holds CLOSED after the release
        // call.
        @Suppress("UNCHECKED_CAST")
        assertEquals(CameraState.CLOSED, (session.state as java.util.concurrent.atomic.AtomicReference<CameraState>).get())
    }

    @Test
    fun sideBarReportsLetterUnderFingerOncePerChange() {
        val bar = WaveSideBar(context, null)
        // The bar is laid out 20 wide and 300 tall, so touch heights map onto its three letters.
        bar.layout(0, 0, 20, 300)
        bar.setIndexItems(listOf("A", "B", "C"))
        val picked = ArrayList<String>()
        bar.setOnSelectIndexItemListener(StringCallback { picked.add(it) })
        fun touch(action: Int, y: Float) = bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 50f)
        touch(MotionEvent.ACTION_MOVE, 60f)
        touch(MotionEvent.ACTION_MOVE, 250f)
        touch(MotionEvent.ACTION_UP, 250f)
        // The down and the move to 60 give A only once, and the move to 250 gives C; lifting at
        // 250 adds nothing.
        assertEquals(listOf("A", "C"), picked)
    }

    @Test
    fun folderTrailReportsTappedIndex() {
        val selector = FolderSelector(context, null)
        // Three folders make the trail, and the row holds the names with separators between them.
        selector.setFolder(arrayOf("root", "photos", "2024"))
        var clicked = -1
        selector.setPathClickListener(IndexClickListener { clicked = it })
        val items = selector.getChildAt(0) as LinearLayout
        items.getChildAt(2).performClick() // "photos", after one separator
        assertEquals(1, clicked)
        // Tapping does not shorten the stored folder list.
        assertEquals(3, selector.folder.size)
    }
}
