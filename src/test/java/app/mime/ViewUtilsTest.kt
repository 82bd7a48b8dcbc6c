/*
 * Covers two helpers under Robolectric. One is setOnClickAction, which drops a repeated tap until
 * the main looper has run. The other is DirTaskRequest, which writes its fields as a JSON body
 * into a RequestBuilder. The first test drives the paused main looper by hand to release the click
 * guard.
 */
package app.mime

import android.app.Activity
import android.os.Looper
import android.view.View
import app.album.ui.DirTaskRequest
import app.fade.RequestBuilder
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    @Test
    fun aSecondTapBeforeTheClickIsHandledIsDropped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        var clicks = 0
        view.setOnClickAction { clicks++ }

        // These two taps come before any looper task runs, so only one counts. The second tap is
        // dropped while the first one's guard is still set.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)

        // Running the pending main-looper tasks clears the guard, so the third tap counts again.
        shadowOf(Looper.getMainLooper()).idle()
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun aDirectoryTaskPostsItsFieldsAsAJsonBody() {
        val builder = RequestBuilder()
        builder.setUrl("http://127.0.0.1/task")
        // DirTaskRequest is applied as a function on the builder. The body check below expects
        // task_type 0 and des_path equal to the File's path.
        DirTaskRequest(File("/sdcard/Download"), listOf("a.jpg"), 3).invoke(builder)

        // The body is written into an Okio Buffer and read back as UTF-8, so its JSON can be
        // checked field by field.
        val body = Buffer().also { builder.buildRequest().body!!.writeTo(it) }.readUtf8()
        val json = JSONObject(body)
        assertEquals(0, json.getInt("task_type"))
        assertEquals("/sdcard/Download", json.getString("des_path"))
        assertEquals("a.jpg", json.getJSONArray("task_list").getString(0))
    }
}
