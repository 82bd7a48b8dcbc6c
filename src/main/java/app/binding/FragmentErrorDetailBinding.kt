/*
 * Holds the error detail screen's views: the title bar and three title-and-message label pairs,
 * numbered one to three, inside container. The caller passes each view, and getRoot returns
 * rootView.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of ErrorDetailFragment (layout fragment_error_detail), built by the fragment in this order. */
class FragmentErrorDetailBinding(
    private val rootView: LinearLayout,
    @JvmField val container: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val tvMessage1: TextView,
    @JvmField val tvMessage2: TextView,
    @JvmField val tvMessage3: TextView,
    @JvmField val tvTitle1: TextView,
    @JvmField val tvTitle2: TextView,
    @JvmField val tvTitle3: TextView,
) : ViewBinding {
    /**
     * rootView and container are separate arguments, so the root need not be the container.
     */
    override fun getRoot(): View = rootView
}
