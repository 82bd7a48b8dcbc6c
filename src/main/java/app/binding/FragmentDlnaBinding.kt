package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/** Views of DlnaAccessFragment (layout fragment_dlna), looked up by the screen itself. */
class FragmentDlnaBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val ivAdd: ImageView,
    @JvmField val rlTitle: LinearLayout,
    @JvmField val sb: SwitchButton,
    @JvmField val tvAccess: TextView,
    @JvmField val tvNote: TextView,
) : ViewBinding {
    /** The switch under the name the failed-request handler resets it by. */
    @JvmField val enableSwitch: SwitchButton = sb

    override fun getRoot(): View = rootView
}
