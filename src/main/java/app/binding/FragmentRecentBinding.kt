/*
 * Inflates the recent-records screen and exposes its root, title bar, refresh page and list. Three
 * extra fields reach into the title bar so callers can use its views directly.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/** Views of RecentFragment (layout fragment_recent): title bar with back and clear, and the record list. */
class FragmentRecentBinding(
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val refreshLayout: PageRefreshLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    /**
     * These are read from titleBar once, at construction, and refer to the same view objects, so a
     * change made through either name shows on screen.
     */
    @JvmField val titleText: TextView = titleBar.titleText
    @JvmField val backButton: ImageView = titleBar.backButton
    /**
     * The title bar's right-hand text is what serves as the clear button here.
     */
    @JvmField val clearButton: TextView = titleBar.rightText

    override fun getRoot(): View = content

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentRecentBinding {
            // Returned unattached, since the parent only lends layout params. The layout root must
            // be a LinearLayout, or the cast throws.
            val root = inflater.inflate(R.layout.fragment_recent, parent, false) as LinearLayout
            return FragmentRecentBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.page),
                root.findViewById(R.id.rv),
            )
        }
    }
}
