/*
 * Holds the wake-up screen's views exactly as they are given to the constructor, so the caller
 * finds and passes each one; nothing here inflates or looks up views. content is a separate
 * parameter, so whether it is the root depends on the caller.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** View binding of fragment_wake_up (WakeUpFragment), its views under the names the screen reads. */
class FragmentWakeUpBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnCancel: AppCompatButton,
    @JvmField val btnRetry: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val ivConnect: ImageView,
    @JvmField val ivDevice: ImageView,
    @JvmField val llTip: LinearLayout,
    @JvmField val toolbarBack: ImageView,
    @JvmField val tvDevice: TextView,
    @JvmField val tvSolution: TextView,
    @JvmField val tvTip: TextView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
