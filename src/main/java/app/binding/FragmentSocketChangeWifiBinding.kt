package app.binding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText

/**
 * Views of the socket's Wi-Fi screen (app.socket.ui.WifiSetupFragment, layout
 * fragment_socket_change_wifi), looked up by the screen itself. Its click listener names the
 * password field and eye icon by role; each alias holds the same view.
 */
class FragmentSocketChangeWifiBinding(
    private val rootView: ConstraintLayout,
    @JvmField val button: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val editText: ClearableEditText,
    @JvmField val wifiLayout: FrameLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val eyeIcon: AppCompatImageView,
    @JvmField val ssidText: AppCompatTextView,
) : ViewBinding {
    @JvmField val passwordInput: ClearableEditText = editText
    @JvmField val passwordToggle: AppCompatImageView = eyeIcon
    @JvmField val tvSsid: AppCompatTextView = ssidText

    override fun getRoot(): View = rootView
}
