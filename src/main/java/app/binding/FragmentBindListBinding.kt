/*
 * Inflates or wraps the bind-list layout and exposes the avatar, the network row, the paged
 * refresh layout and the list. inflate creates the view tree unattached, adds it to the parent
 * only when asked, then hands the root to bind. bind finds each view by id and passes the root
 * twice, as rootView and as content.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout
import de.hdodenhof.circleimageview.CircleImageView

/** Views of BindListFragment (layout fragment_bind_list): the account avatar, the network row and the device list. */
class FragmentBindListBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val civUser: CircleImageView,
    @JvmField val rlNet: RelativeLayout,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBindListBinding {
            // With attach set to false, inflate returns the layout's own root rather than the
            // parent, and bind needs that root to cast it to LinearLayout.
            val root = inflater.inflate(R.layout.fragment_bind_list, parent, false)
            // The safe call skips the add when parent is null, so attachToParent true with no
            // parent still returns an unattached binding.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout throws ClassCastException before any lookup runs.
         */
        @JvmStatic
        fun bind(root: View): FragmentBindListBinding = FragmentBindListBinding(
            root as LinearLayout,
            root,
            root.findViewById(R.id.civ_user),
            root.findViewById(R.id.rl_net),
            root.findViewById(R.id.page),
            root.findViewById(R.id.rv),
        )
    }
}
