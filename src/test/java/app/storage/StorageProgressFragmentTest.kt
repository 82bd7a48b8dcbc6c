/*
 * Checks that the storage progress page takes its texts from the type argument it is given. A
 * helper starts a bare activity, adds the fragment with that type and a uuid of md0 to the content
 * view, and commits it at once, so each test can read the view straight away. Type 2 gives the
 * delete texts and a Lottie animation that finishes loading later. Type 1 gives the replace title,
 * its power-off warning and a uuids list holding the one uuid.
 */
package app.storage

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.dalmerix.cloud.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class StorageProgressFragmentTest {

    /**
     * commitNow runs the transaction before it returns, so requireView in the caller already has a
     * view to give.
     */
    private fun show(type: Int): StorageProgressFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = StorageProgressFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("uuid", "md0")
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun deleteProgressShowsTheDeleteTextsOverTheStorageAnimation() {
        val view = show(2).requireView()
        val deleting = view.context.getString(R.string.storage_delete_progress)
        assertEquals(deleting, view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(deleting, view.findViewById<TextView>(R.id.tv_step).text.toString())
        val animation = view.findViewById<LottieAnimationView>(R.id.lottieView)
        // The animation file is read on Lottie's own thread and handed over on the main thread.
        waitFor("the animation") { animation.composition != null }
    }

    @Test
    fun replaceProgressWarnsNotToPowerOff() {
        val fragment = show(1)
        val view = fragment.requireView()
        assertEquals(view.context.getString(R.string.storage_replace_progress), view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(view.context.getString(R.string.storage_replace_tip), view.findViewById<TextView>(R.id.tv_warn).text.toString())
        assertEquals(listOf("md0"), fragment.uuids)
    }
}
