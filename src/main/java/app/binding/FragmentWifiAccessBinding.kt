package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding

/** Views of WifiAccessFragment (layout fragment_wifi_access), looked up by the screen itself. */
class FragmentWifiAccessBinding(
    private val rootView: LinearLayout,
    @JvmField val button: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
