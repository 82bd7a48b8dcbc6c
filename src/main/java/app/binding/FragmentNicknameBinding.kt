/*
 * Holds the nickname screen's views: an OK button, a clearable text field, the title bar, and tip
 * and warning texts. Instances come only from the constructor, which is given views that were
 * found elsewhere.
 */
package app.binding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText
import androidx.viewbinding.ViewBinding

/** View binding of fragment_nickname (NicknameEditFragment), its views under the names the screen reads. */
class FragmentNicknameBinding(
    private val rootView: LinearLayout,
    @JvmField val okButton: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val editText: ClearableEditText,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val tipView: TextView,
    @JvmField val warnView: TextView,
) : ViewBinding {
    /**
     * The root is private and can be reached only through this override.
     */
    override fun getRoot(): LinearLayout = rootView
}
