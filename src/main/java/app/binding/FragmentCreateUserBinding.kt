/*
 * Holds the create-user form's views: name, password and confirm inputs, two eye icons, the role
 * row, a tip label and the confirm button. The constructor takes the layout's own names. Six alias
 * fields copy those references, so text set or read through either name touches the same widget on
 * screen.
 */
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

/**
 * Views of CreateUserFragment (layout fragment_create_user), looked up by the screen itself. Its
 * form handler names the fields by role; each alias holds the same view.
 */
class FragmentCreateUserBinding(
    private val rootView: LinearLayout,
    @JvmField val btnOk: AppCompatButton,
    @JvmField val content: LinearLayout,
    @JvmField val etConfirm: ClearableEditText,
    @JvmField val etName: ClearableEditText,
    @JvmField val etPwd: ClearableEditText,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val ivEye: AppCompatImageView,
    @JvmField val ivEyeConfirm: AppCompatImageView,
    @JvmField val llConfirm: RelativeLayout,
    @JvmField val llPwd: RelativeLayout,
    @JvmField val rlRole: RelativeLayout,
    @JvmField val tvTip: TextView,
) : ViewBinding {
    /**
     * nameInput and accountEdit are both etName; every field is val, so an alias can never drift
     * to a different view.
     */
    @JvmField val nameInput: ClearableEditText = etName
    @JvmField val accountEdit: ClearableEditText = etName
    /**
     * The password, confirm and eye-icon aliases each copy exactly one constructor view, in the
     * same one-to-one way.
     */
    @JvmField val passwordInput: ClearableEditText = etPwd
    @JvmField val confirmInput: ClearableEditText = etConfirm
    @JvmField val passwordIcon: AppCompatImageView = ivEye
    @JvmField val confirmIcon: AppCompatImageView = ivEyeConfirm

    override fun getRoot(): View = rootView
}
