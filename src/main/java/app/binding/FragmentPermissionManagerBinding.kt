package app.binding

import android.widget.LinearLayout
import android.widget.TextView
import app.data.TitleBarBinding
import androidx.viewbinding.ViewBinding

/** View binding of fragment_permission_manager (PermissionManagerFragment), its views under the names the screen reads. */
class FragmentPermissionManagerBinding(
    private val rootView: LinearLayout,
    @JvmField val button: TextView,
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
