/*
 * Holds the views of the efs password change form: old, new, confirm and tip inputs, three eye
 * icons, the title bar binding and the confirm button. The caller supplies every view.
 */
package app.binding

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.ClearableEditText

/** View binding of fragment_efs_modify_pwd (ModifyEfsPwdFragment). */
class FragmentEfsModifyPwdBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val etConfirm: ClearableEditText,
    @JvmField val etOldPwd: ClearableEditText,
    @JvmField val etPwd: ClearableEditText,
    @JvmField val etTip: ClearableEditText,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val ivEye: AppCompatImageView,
    @JvmField val ivEyeConfirm: AppCompatImageView,
    @JvmField val ivEyeOld: AppCompatImageView,
) : ViewBinding {
    /**
     * The return type is narrowed to LinearLayout, so callers need no cast.
     */
    override fun getRoot(): LinearLayout = rootView
}
