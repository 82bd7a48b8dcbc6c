package app.binding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText

/** View binding of fragment_login_efs (EfsLoginFragment), its views under the names the screen reads. */
class FragmentLoginEfsBinding(
    private val rootView: LinearLayout,
    @JvmField val confirmButton: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val editText: ClearableEditText,
    @JvmField val titleBar: TitleBarBinding,
    /** iv_eye */
    @JvmField val secondaryView: AppCompatImageView,
    /** tv_tip */
    @JvmField val tipText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    /** The password field under the name the failure handler (LambdaDispatcher2 23) reads. */
    val input get() = editText
}
