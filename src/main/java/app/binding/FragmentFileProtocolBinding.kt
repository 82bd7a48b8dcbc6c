/*
 * Holds the file protocol screen's views: the title bar binding, a paged refresh layout and its
 * list. Every view comes from the caller, and getRoot returns rootView as given.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.drake.brv.PageRefreshLayout

/** Views of FileProtocolFragment (layout fragment_file_protocol), looked up by the screen itself. */
class FragmentFileProtocolBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
