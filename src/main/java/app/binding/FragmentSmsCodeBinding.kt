package app.binding

import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.maning.pswedittextlibrary.MNPasswordEditText

/** View binding of fragment_sms_code (SmsCodeFragment), its views under the names the screen reads. */
class FragmentSmsCodeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val button: AppCompatButton,
    @JvmField val content: ConstraintLayout,
    @JvmField val input: MNPasswordEditText,
    @JvmField val titleBar: TitleBarBinding,
    /** tv_help */
    @JvmField val helpText: TextView,
    /** tv_tip */
    @JvmField val mainView: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
