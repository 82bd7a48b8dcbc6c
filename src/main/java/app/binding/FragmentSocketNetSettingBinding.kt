package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/**
 * Views of the socket's network screen (app.socket.ui.SocketNetSettingFragment, layout
 * fragment_socket_net_setting), looked up by the screen itself.
 */
class FragmentSocketNetSettingBinding(
    private val rootView: ConstraintLayout,
    @JvmField val content: ConstraintLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val tvChange: AppCompatTextView,
    @JvmField val tvWifiSsid: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
