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

/** Views of StorageModeFragment (layout fragment_storage_mode), built by the fragment in this order. */
class FragmentStorageModeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val ball1: View,
    @JvmField val ball2: View,
    @JvmField val ball3: View,
    @JvmField val btnNext: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val divider: View,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val line1: View,
    @JvmField val line2: View,
    @JvmField val llBasic: LinearLayout,
    @JvmField val llBasicAdvantage: LinearLayout,
    @JvmField val llBasicDisadvantage: LinearLayout,
    @JvmField val llCapacity: LinearLayout,
    @JvmField val llRaid: LinearLayout,
    @JvmField val llRaidAdvantage: LinearLayout,
    @JvmField val llRaidDisadvantage: LinearLayout,
    @JvmField val pb: StorageProgressBar,
    @JvmField val rv: RecyclerView,
    @JvmField val tvAvailable: TextView,
    @JvmField val tvGuide: TextView,
    @JvmField val tvProtection: TextView,
    @JvmField val tvUnused: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    // Names StorageSelectClickListener reads: the RAID option and the disk list
    @JvmField val overlay: LinearLayout = llRaid
    @JvmField val listContainer: RecyclerView = rv
    // Names SelectionAction (disk check handler) reads: the next button and the capacity panel
    @JvmField val actionButton: AppCompatButton = btnNext
    @JvmField val bottomPanel: LinearLayout = llCapacity
}
