/*
 * Builds the avatar picker's binding from its layout. inflate inflates fragment_avatar_list, then
 * bind finds each view by id and passes them to the constructor. The root serves as both rootView
 * and content. The title bar is bound through TitleBarBinding.bind, and the top bar is wrapped in
 * a one-line ViewBinding whose root is the ll_top layout.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/**
 * Views of the avatar picker (LocalAccountFragment2, layout fragment_avatar_list) under the names it
 * and AccountActionHandler read: the title bar, a top bar the picker hides, and the refreshable grid.
 */
class FragmentAvatarListBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val topBar: ViewBinding,
    @JvmField val page: PageRefreshLayout,
    @JvmField val recycler: RecyclerView,
) : ViewBinding {
    /**
     * A second name for recycler; both refer to one RecyclerView.
     */
    @JvmField val recyclerView: RecyclerView = recycler

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentAvatarListBinding =
            bind(inflater.inflate(R.layout.fragment_avatar_list, parent, false))

        @JvmStatic
        fun bind(root: View): FragmentAvatarListBinding {
            // ll_top is found once here and captured by the lambda below, so the top-bar binding
            // always returns that same view.
            val top = root.findViewById<LinearLayout>(R.id.ll_top)
            // Casting the root throws ClassCastException if the layout's root is not a
            // LinearLayout; that same root also fills content.
            return FragmentAvatarListBinding(
                root as LinearLayout,
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                ViewBinding { top },
                root.findViewById(R.id.page),
                root.findViewById(R.id.rv),
            )
        }
    }
}
