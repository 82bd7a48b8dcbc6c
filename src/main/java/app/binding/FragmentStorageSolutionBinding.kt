package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of StorageSolutionFragment (layout fragment_storage_solution), built by the fragment in this order. */
class FragmentStorageSolutionBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val tvCause: TextView,
    @JvmField val tvSolutionDetail: TextView,
    @JvmField val tvTip: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
