/*
 * Inflates the timer list layout and collects its list, empty-state frame, add button and title
 * bar into one object. The inflate factory is the only way to build it.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.google.android.material.button.MaterialButton

/** Views of the socket timer lists (layout fragment_socket_timers): the timers, the empty state and the add button. */
class FragmentSocketTimersBinding(
    private val rootView: LinearLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val rvTimer: RecyclerView,
    @JvmField val flEmpty: FrameLayout,
    @JvmField val mbAdd: MaterialButton,
) : ViewBinding {
    /**
     * Alias of the root LinearLayout; content and getRoot() return one and the same view.
     */
    @JvmField val content: LinearLayout = rootView

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSocketTimersBinding {
            // The layout is inflated unattached, so a given parent only supplies layout params.
            // Attaching, if asked, happens once on the next line and is skipped when parent is
            // null.
            val root = inflater.inflate(R.layout.fragment_socket_timers, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentSocketTimersBinding(
                root as LinearLayout,
                TitleBarBinding.bind(root.findViewById(R.id.include_title_bar)),
                root.findViewById(R.id.rv_timer),
                root.findViewById(R.id.fl_empty),
                root.findViewById(R.id.mb_add),
            )
        }
    }
}
