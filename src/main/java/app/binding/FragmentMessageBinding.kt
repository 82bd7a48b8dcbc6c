/*
 * Holds the message list screen's paged refresh layout and list as fixed fields; the caller finds
 * and passes every view.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.PageRefreshLayout

/** Views of MessageFragment (layout fragment_message): the paged message list. */
class FragmentMessageBinding(
    private val rootView: LinearLayout,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    /**
     * Returns the private root, typed as View.
     */
    override fun getRoot(): View = rootView
}
