/*
 * Holds the account cancellation screen's views: the confirm button, the title bar binding, the
 * message text, and the policy row with its icon and label. Every view comes in through the
 * constructor; nothing here inflates or looks views up.
 */
package app.binding

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.TitleBarBinding
import androidx.viewbinding.ViewBinding

/** View binding of fragment_cancellation (CancellationFragment), its views under the names the screen reads. */
class FragmentCancellationBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val ivPolicy: AppCompatImageView,
    @JvmField val rlPolicy: RelativeLayout,
    @JvmField val tvMessage: TextView,
    @JvmField val tvPolicy: TextView,
) : ViewBinding {
    /**
     * The return type is narrowed to ConstraintLayout, so callers get the root without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
