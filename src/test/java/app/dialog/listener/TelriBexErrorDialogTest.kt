/*
 * Checks TelriBexErrorDialog with style 2 and a message argument. The single OK button must be
 * hidden, the message shown, and the multi-button retry must send "positive" under "type" in the
 * "error" fragment result. The listener is set before show, and idling after the click lets the
 * result reach it.
 */
package app.dialog.listener

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.dalmerix.cloud.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TelriBexErrorDialogTest {

    @Test
    fun retryOfTheTwoButtonStyleAnswersPositive() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        var answer: String? = null
        activity.supportFragmentManager.setFragmentResultListener("error", activity) { _, result ->
            answer = result.getString("type")
        }
        val dialog = TelriBexErrorDialog().apply {
            arguments = bundleOf("style" to 2, "message" to "Connection lost")
        }
        dialog.show(activity.supportFragmentManager, "error")
        ShadowLooper.idleMainLooper()

        val binding = dialog.binding!!
        // With style 2 the single-button OK is gone. The retry tapped below belongs to the
        // multi-button row.
        assertEquals(View.GONE, binding.btnSingleOk.visibility)
        assertEquals("Connection lost", binding.tvTelriBexMessage.text.toString())

        binding.btnTelriBexMultiRetry.performClick()
        ShadowLooper.idleMainLooper()
        // answer stays null unless the click's result was delivered on the idled looper.
        assertEquals("positive", answer)
    }
}
