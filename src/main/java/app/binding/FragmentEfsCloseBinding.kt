package app.binding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText

/** View binding of fragment_efs_close (EfsCloseFragment), its views under the names the screen reads. */
class FragmentEfsCloseBinding(
    private val rootView: LinearLayout,
    @JvmField val confirmButton: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val editText: ClearableEditText,
    @JvmField val titleBar: TitleBarBinding,
    /** tv_input_tip */
    @JvmField val secondaryView: TextView,
    /** tv_tip */
    @JvmField val tipText: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
