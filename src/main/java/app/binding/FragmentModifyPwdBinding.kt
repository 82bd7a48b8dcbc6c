/*
 * Carries the change-password screen's views, passed in already found, as fields fixed at
 * construction. It neither inflates nor looks up views and gives no field a second name.
 */
package app.binding

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText
import androidx.viewbinding.ViewBinding

/** View binding of fragment_modify_pwd (ModifyPwdFragment), its views under the names the screen reads. */
class FragmentModifyPwdBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val etConfirm: ClearableEditText,
    @JvmField val etPwd: ClearableEditText,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val ivEye: AppCompatImageView,
    @JvmField val ivEyeConfirm: AppCompatImageView,
) : ViewBinding {
    /**
     * Typed as LinearLayout so callers get the root without a cast.
     */
    override fun getRoot(): LinearLayout = rootView
}
