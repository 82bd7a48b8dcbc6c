/*
 * Checks that ConfirmTwiceFragment shows its content and negative texts from its arguments. On OK
 * it must send true under "Positive" in a fragment result keyed "ConfirmTwice" and then close. The
 * listener is registered on the activity's manager, with the activity as lifecycle owner, before
 * the dialog is shown. The main looper is idled after showing and after clicking, so the view is
 * created and the result is delivered.
 */
package app.dialog.listener

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.dalmerix.cloud.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ConfirmTwiceFragmentTest {

    @Test
    fun okAnswersPositiveToTheCallerAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Gives the bare FragmentActivity an AppCompat theme before the dialog inflates its views
        // in it.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        var answer: Boolean? = null
        activity.supportFragmentManager.setFragmentResultListener("ConfirmTwice", activity) { _, result ->
            answer = result.getBoolean("Positive")
        }
        val dialog = ConfirmTwiceFragment().apply {
            arguments = bundleOf("content" to "Give up the upgrade?", "positive" to "Give up", "negative" to "Continue")
        }
        dialog.show(activity.supportFragmentManager, "confirm")
        ShadowLooper.idleMainLooper()

        val binding = dialog.binding!!
        assertEquals("Give up the upgrade?", binding.messageView.text.toString())
        assertEquals("Continue", binding.cancelButton.text.toString())

        binding.okButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(true, answer)
        // Either state counts as closed, since removal may still be under way right after idling.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }
}
