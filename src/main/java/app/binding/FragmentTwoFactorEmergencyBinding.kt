package app.binding

import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.TitleBarBinding
import com.maning.pswedittextlibrary.MNPasswordEditText
import androidx.viewbinding.ViewBinding

/** View binding of fragment_two_factor_emergency (TwoFactorFragment), its views under the names the screen reads. */
class FragmentTwoFactorEmergencyBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val et: MNPasswordEditText,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val tvHelp: TextView,
    @JvmField val tvResend: TextView,
    @JvmField val tvTip: TextView,
) : ViewBinding {
    /** The title bar under the name TwoFactorFragment reads. */
    @JvmField val includeTitlebar: TitleBarBinding = titleBar

    override fun getRoot(): ConstraintLayout = rootView
}
