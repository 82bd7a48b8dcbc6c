/*
 * Groups views that a caller has already found for the knowledge base screen into one read-only
 * ViewBinding. It does no inflation or lookup, so each field is exactly the view the caller passed
 * in.
 */
package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.drake.brv.PageRefreshLayout

/** Views of KnowledgeBaseFragment (layout fragment_knowledge_base), built by the fragment in this order. */
class FragmentKnowledgeBaseBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnCreate: AppCompatButton,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val page: PageRefreshLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    /**
     * Returns the private root, not content; the two are separate constructor values.
     */
    override fun getRoot(): View = rootView
}
