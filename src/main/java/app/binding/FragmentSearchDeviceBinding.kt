package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/**
 * Views of the device search screen (app.device3.SearchDeviceFragment, layout
 * fragment_search_device), looked up by the screen itself. Its click handler reads them by the
 * shrunk binding's slot order (first .. fourteenth, after the root).
 */
class FragmentSearchDeviceBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val btnRescan: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val iv: ImageView,
    @JvmField val llHelp: LinearLayout,
    @JvmField val llNet: LinearLayout,
    @JvmField val llQr: LinearLayout,
    @JvmField val rlDevices: RelativeLayout,
    @JvmField val rv: RecyclerView,
    @JvmField val sv: NestedScrollView,
    @JvmField val tvSolution: TextView,
    @JvmField val tvTip: TextView,
    @JvmField val tvTitle: TextView,
) : ViewBinding {
    @JvmField val fifth: ImageView = iv
    @JvmField val sixth: LinearLayout = llHelp
    @JvmField val ninth: RelativeLayout = rlDevices
    @JvmField val eleventh: NestedScrollView = sv
    @JvmField val fourteenth: TextView = tvTitle

    override fun getRoot(): View = rootView
}
