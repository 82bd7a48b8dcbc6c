/*
 * Inflates the computer list screen and wraps its root, title bar, actions panel and list. The
 * root also serves as content, which is what getRoot returns.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/** Views of PcSpaceFragment (layout fragment_pc_space): title bar, an actions panel, and the computer list. */
class FragmentPcSpaceBinding(
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val panel: RelativeLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = content

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentPcSpaceBinding {
            val root = inflater.inflate(R.layout.fragment_pc_space, parent, false) as ConstraintLayout
            return FragmentPcSpaceBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.include_actions),
                root.findViewById(R.id.rv),
            )
        }
    }
}
