package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.StorageProgressBar

/** Views of StorageReplaceFragment (layout fragment_storage_replace), built by the fragment in this order. */
class FragmentStorageReplaceBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val llCapacity: LinearLayout,
    @JvmField val llEmpty: LinearLayout,
    @JvmField val pb: StorageProgressBar,
    @JvmField val rv: RecyclerView,
    @JvmField val tvAvailable: TextView,
    @JvmField val tvCapacity: TextView,
    @JvmField val tvCreateTime: TextView,
    @JvmField val tvDiskType: TextView,
    @JvmField val tvMode: TextView,
    @JvmField val tvName: TextView,
    @JvmField val tvProtection: TextView,
    @JvmField val tvUnused: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The name StorageActions reads for the disk list. */
    @JvmField val recyclerView: RecyclerView = rv
    // Names SelectionAction (replacement disk check handler) reads
    @JvmField val capacityBar: StorageProgressBar = pb
    @JvmField val availableText: TextView = tvAvailable
    @JvmField val protectionText: TextView = tvProtection
    @JvmField val unusedText: TextView = tvUnused
    @JvmField val confirmButton: AppCompatButton = btnOk
    /** The bottom part that holds the replace button (ll_bottom). */
    @JvmField val bottomLayout: LinearLayout = btnOk.parent as LinearLayout
    // Names the replace screen's loads (StorageLoader) read: the no-disk view and the disk-type label
    @JvmField val emptyLayout: LinearLayout = llEmpty
    @JvmField val tipText: TextView = tvDiskType
}
