/*
 * Checks TelriBexLoadingDialog when given the upgrading title as a string resource id. The title
 * must show that string, the text back link must be visible while the icon back stays gone, and
 * tapping the text must finish the host activity.
 */
package app.dialog.listener

import android.view.View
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
class TelriBexLoadingDialogTest {

    @Test
    fun upgradingShowsTheBackTextWhichClosesTheScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        val dialog = TelriBexLoadingDialog().apply {
            // The title is passed as an Int resource id rather than as text, and the assertion
            // compares it against the resolved string.
            arguments = bundleOf("title" to R.string.cloud_phone_tip_upgrading)
        }
        dialog.show(activity.supportFragmentManager, "loading")
        ShadowLooper.idleMainLooper()

        val binding = dialog.binding!!
        assertEquals(activity.getString(R.string.cloud_phone_tip_upgrading), binding.tvTelriBexLoadingTitle.text.toString())
        assertEquals(View.VISIBLE, binding.tvTelriBexBack.visibility)
        assertEquals(View.GONE, binding.ivTelriBexBack.visibility)

        binding.tvTelriBexBack.performClick()
        // There is no idling after the click, so finish must be called directly in the click
        // handler for isFinishing to read true here.
        assertTrue(activity.isFinishing)
    }
}
