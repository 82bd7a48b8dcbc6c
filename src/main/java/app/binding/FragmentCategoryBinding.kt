/*
 * Inflates the category layout and wraps its title bar, actions bar, paged refresh layout and
 * list. The inflated root is stored as content and is also what getRoot returns. titleBar and
 * recyclerView are second names for includeTitleBar and rv, set once at construction.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/** Views of CategoryFragment (layout fragment_category): title bar, an actions bar, and the paged list. */
class FragmentCategoryBinding(
    @JvmField val content: LinearLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val includeActions: RelativeLayout,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    @JvmField val titleBar: TitleBarBinding = includeTitleBar
    @JvmField val recyclerView: RecyclerView = rv

    override fun getRoot(): LinearLayout = content

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentCategoryBinding {
            // The root is inflated unattached, so parent only lends layout parameters. It is then
            // cast to LinearLayout, and a different root type throws before any lookup.
            val root = inflater.inflate(R.layout.fragment_category, parent, false) as LinearLayout
            // The title bar include is wrapped by TitleBarBinding.bind rather than kept as a View,
            // so the screen reaches its children through that binding.
            return FragmentCategoryBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.include_actions),
                root.findViewById(R.id.page),
                root.findViewById(R.id.rv),
            )
        }
    }
}
