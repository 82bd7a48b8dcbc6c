/*
 * Holds the views of the external screen: the title bar binding, a paged refresh layout and its
 * list. The caller supplies every view, and getRoot returns rootView, not content.
 */
package app.binding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.drake.brv.PageRefreshLayout

/** Views of ExternalFragment (layout fragment_external), built by the fragment in this order. */
class FragmentExternalBinding(
    private val rootView: ConstraintLayout,
    @JvmField val content: ConstraintLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
