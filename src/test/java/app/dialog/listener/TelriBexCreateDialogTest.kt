/*
 * Shows TelriBexCreateDialog in a bare themed activity and calls updateProgress(45, true) once the
 * looper has created its binding. It then expects the bar at 45, the text "45%" and the creating
 * title.
 */
package app.dialog.listener

import androidx.fragment.app.FragmentActivity
import com.dalmerix.cloud.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TelriBexCreateDialogTest {

    @Test
    fun progressShowsThePercentAndTheCreatingTitle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        val dialog = TelriBexCreateDialog()
        dialog.show(activity.supportFragmentManager, "create")
        ShadowLooper.idleMainLooper()

        dialog.updateProgress(45, true)
        val binding = dialog.binding!!
        // These are read straight after the call with no idling, so updateProgress has to set the
        // views synchronously.
        assertEquals(45, binding.progressBar.progress)
        assertEquals("45%", binding.progressText.text.toString())
        assertEquals(activity.getString(R.string.cloud_phone_tip_creating), binding.titleText.text.toString())
    }
}
