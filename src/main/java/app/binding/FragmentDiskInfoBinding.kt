package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of DiskInfoFragment (layout fragment_disk_info), built by the fragment in this order. */
class FragmentDiskInfoBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
