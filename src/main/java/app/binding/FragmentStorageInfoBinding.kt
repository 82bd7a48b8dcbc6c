/*
 * Holds the storage info screen's views. The caller finds each view and passes it in constructor
 * order, and this class adds nothing but field access and the root.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of StorageInfoFragment (layout fragment_storage_info), built by the fragment in this order. */
class FragmentStorageInfoBinding(
    private val rootView: ConstraintLayout,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val ivMode: ImageView,
    @JvmField val ivSync: ImageView,
    @JvmField val progress: ProgressBar,
    @JvmField val rv: RecyclerView,
    @JvmField val tvCapacity: TextView,
    @JvmField val tvCreateTime: TextView,
    @JvmField val tvDiskType: TextView,
    @JvmField val tvFsType: TextView,
    @JvmField val tvMode: TextView,
    @JvmField val tvRetention: TextView,
    @JvmField val tvState: TextView,
    @JvmField val tvSystem: TextView,
    @JvmField val tvTime: TextView,
    @JvmField val tvTip: TextView,
) : ViewBinding {
    /**
     * Returns the rootView argument under the wider View type. content is a separate parameter,
     * and whether it is the same view depends on the caller.
     */
    override fun getRoot(): View = rootView
}
