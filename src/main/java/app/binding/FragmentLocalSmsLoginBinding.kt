package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText

/** Views of LocalSmsLoginFragment (layout fragment_local_sms_login), looked up by the screen itself. */
class FragmentLocalSmsLoginBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val etNumber: ClearableEditText,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val ivPolicy: AppCompatImageView,
    @JvmField val rlPolicy: RelativeLayout,
    @JvmField val tvSkip: TextView,
) : ViewBinding {
    /** The policy check icon and the next button, under the names the policy dialog's handler reads. */
    @JvmField val agreeIcon: AppCompatImageView = ivPolicy
    @JvmField val agreeButton: AppCompatButton = btnOk
    /** The number field and the send button under the names the number watcher (InputWatcher 5) reads. */
    @JvmField val button: AppCompatButton = btnOk
    @JvmField val input: ClearableEditText = etNumber
    @JvmField val etSmsPhone: ClearableEditText = etNumber

    override fun getRoot(): View = rootView
}
