/*
 * Inflates the set-admin layout, finds each view by its id and wraps them in a ViewBinding,
 * together with a title bar binding built from the included bar. The companion inflate is the only
 * builder in this file.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText

/**
 * Views of LocalSetAdminFragment (layout fragment_local_set_admin): account name, password and
 * its confirmation with their eye icons. The click and text handlers name the fields by slot;
 * each alias holds the same view.
 */
class FragmentLocalSetAdminBinding(
    private val rootView: LinearLayout,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val etName: ClearableEditText,
    @JvmField val etPwd: ClearableEditText,
    @JvmField val etConfirm: ClearableEditText,
    @JvmField val ivEye: AppCompatImageView,
    @JvmField val ivEyeConfirm: AppCompatImageView,
    @JvmField val btnOk: AppCompatButton,
) : ViewBinding {
    @JvmField val button: AppCompatButton = btnOk
    /**
     * content is the root LinearLayout itself, not a child of it.
     */
    @JvmField val content: LinearLayout = rootView
    /**
     * dirInput is etName, while nameInput is etConfirm rather than the name field, so code that
     * reads nameInput reaches the confirmation box.
     */
    @JvmField val dirInput: ClearableEditText = etName
    @JvmField val editText: ClearableEditText = etPwd
    @JvmField val nameInput: ClearableEditText = etConfirm
    /**
     * iconView is the password eye (iv_eye) and listView is the confirmation eye (iv_eye_confirm).
     */
    @JvmField val iconView: AppCompatImageView = ivEye
    @JvmField val listView: AppCompatImageView = ivEyeConfirm

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLocalSetAdminBinding {
            // Inflates with attachToRoot false so the call returns the layout's own root; when a
            // parent is given, it only supplies layout params.
            val root = inflater.inflate(R.layout.fragment_local_set_admin, parent, false)
            // Attaching is done by hand afterwards. With a null parent the safe call skips it, so
            // the root stays detached even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            // root as LinearLayout throws ClassCastException if the layout's top view is another
            // type, and every findViewById here starts from that root.
            return FragmentLocalSetAdminBinding(
                root as LinearLayout,
                TitleBarBinding.bind(root.findViewById(R.id.include_titlebar)),
                root.findViewById(R.id.et_name),
                root.findViewById(R.id.et_pwd),
                root.findViewById(R.id.et_confirm),
                root.findViewById(R.id.iv_eye),
                root.findViewById(R.id.iv_eye_confirm),
                root.findViewById(R.id.btn_ok),
            )
        }
    }
}
