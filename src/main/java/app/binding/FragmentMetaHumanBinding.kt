/*
 * Inflates the digital human list layout and finds the title bar, the paged refresh layout and the
 * list under its root. The root itself is stored as content and returned by getRoot.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/** Views of MetaHumanFragment (layout fragment_meta_human): title bar and the digital humans' paged list. */
class FragmentMetaHumanBinding(
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val refreshLayout: PageRefreshLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    /**
     * There is no separate root field: content is the root.
     */
    override fun getRoot(): View = content

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentMetaHumanBinding {
            // The parent only supplies layout params, and the root is never attached here. A top
            // view that is not a ConstraintLayout makes the cast throw ClassCastException.
            val root = inflater.inflate(R.layout.fragment_meta_human, parent, false) as ConstraintLayout
            return FragmentMetaHumanBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_titlebar)),
                root.findViewById(R.id.page),
                root.findViewById(R.id.rv),
            )
        }
    }
}
