package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/** Views of RemoteHelpFragment (layout fragment_remote_help), looked up by the screen itself. */
class FragmentRemoteHelpBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val rlInfo: LinearLayout,
    @JvmField val switchButton: SwitchButton,
    @JvmField val tvCode: TextView,
    @JvmField val tvDate: TextView,
) : ViewBinding {
    /** The switch under the name the failed-request handler resets it by. */
    @JvmField val enableSwitch: SwitchButton = switchButton

    override fun getRoot(): View = rootView
}
