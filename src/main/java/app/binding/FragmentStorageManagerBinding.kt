/*
 * Inflates the storage manager layout and collects its title bar, tip row, available and view
 * labels, list, empty state and create button into one object. inflate is the only factory here.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/** Views of StorageManagerFragment (layout fragment_storage_manager): storage list, free-disk tip and create. */
class FragmentStorageManagerBinding(
    @JvmField val content: LinearLayout,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val llTip: LinearLayout,
    @JvmField val tvAvailable: TextView,
    @JvmField val tvView: TextView,
    @JvmField val rv: RecyclerView,
    @JvmField val llEmpty: LinearLayout,
    @JvmField val btnCreate: AppCompatButton,
) : ViewBinding {
    /**
     * content is the inflated root, so getRoot() returns it directly.
     */
    override fun getRoot(): LinearLayout = content

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStorageManagerBinding {
            // If the layout root is not a LinearLayout, the cast fails here with
            // ClassCastException. Inflating detached lets a given parent supply only layout
            // params.
            val root = inflater.inflate(R.layout.fragment_storage_manager, parent, false) as LinearLayout
            // Attaches once when asked; a null parent makes the request a no-op.
            if (attachToParent) parent?.addView(root)
            // Each id is read with findViewById on the new root and passed in constructor order.
            return FragmentStorageManagerBinding(
                root,
                TitleBarBinding.bind(root.findViewById(R.id.include_titlebar)),
                root.findViewById(R.id.ll_tip),
                root.findViewById(R.id.tv_available),
                root.findViewById(R.id.tv_view),
                root.findViewById(R.id.rv),
                root.findViewById(R.id.ll_empty),
                root.findViewById(R.id.btn_create),
            )
        }
    }
}
