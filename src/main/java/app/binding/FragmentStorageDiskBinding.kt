/*
 * Holds the storage disk screen's views, passed in by the caller. Nothing is looked up or inflated
 * here, so each field is whatever view the caller supplied, in constructor order.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of StorageDiskFragment (layout fragment_storage_disk), built by the fragment in this order. */
class FragmentStorageDiskBinding(
    private val rootView: ConstraintLayout,
    @JvmField val ball1: View,
    @JvmField val ball2: View,
    @JvmField val ball3: View,
    @JvmField val btnNext: AppCompatButton,
    @JvmField val btnRefresh: TextView,
    @JvmField val content: ConstraintLayout,
    @JvmField val divider: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val line1: View,
    @JvmField val line2: View,
    @JvmField val emptyLayout: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    /**
     * Returns rootView, which is a separate parameter from content; the caller decides whether
     * both are one view.
     */
    override fun getRoot(): View = rootView
}
