/*
 * Screen for entering and confirming a new password. onCreateView inflates fragment_set_pwd and
 * binds its views by hand into a FragmentDlnaAccessBinding, which stays valid until onDestroyView
 * clears it. initData reads the TYPE, SMSCODE and email arguments, initView wires the toolbar,
 * click actions, text watchers and input filters, and loadData starts a LoginTask. The click and
 * text listeners get this fragment plus a case number and read its state, such as the two flags.
 */
package app.login

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.binding.FragmentDlnaAccessBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.data.TitleBarBinding
import app.security.ViewFinder
import kotlinx.coroutines.launch
import app.security.ViewFinder as ViewBindingUtils

class SetPwdFragment : BaseFragment() {

    var _binding: FragmentDlnaAccessBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!
    /**
     * Backing fields of the two alias properties below; both start false.
     */
    var flagM = false
    var flagN = false
    /** PasswordFieldListener's names of the two flags: whether the password / the confirmation is shown. */
    var passwordHidden: Boolean get() = flagM; set(v) { flagM = v }
    var confirmHidden: Boolean get() = flagN; set(v) { flagN = v }
    /**
     * Read from the TYPE argument in initData; it is 0 when the argument is absent, and 2 switches
     * the heading to the reset-password title.
     */
    var type = 0
    var isEmail: Boolean = false
    /**
     * Defaults to an empty string when the SMSCODE argument is missing.
     */
    @JvmField var smsCode: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_set_pwd, container, false)
        // Tracks the view currently looked up so a missing one can be reported
        var missingId = R.id.btn_ok
        // Each lookup first stores its id in missingId, so the exception at the end names the
        // first absent view; if btn_ok and et_confirm exist but et_pwd does not, the message names
        // et_pwd.
        val button = ViewBindingUtils.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            // The root is passed twice to the binding, once as its root and once as a view slot.
            val layout = view as ConstraintLayout
            missingId = R.id.et_confirm
            val confirmInput = ViewBindingUtils.findChildViewById(R.id.et_confirm, view) as ClearableEditText?
            if (confirmInput != null) {
                missingId = R.id.et_pwd
                val pwdInput = ViewBindingUtils.findChildViewById(R.id.et_pwd, view) as ClearableEditText?
                if (pwdInput != null) {
                    missingId = R.id.include_titlebar
                    val titleBarView = ViewFinder.findView(R.id.include_titlebar, view)
                    if (titleBarView != null) {
                        val titleBar = TitleBarBinding.bind(titleBarView)
                        missingId = R.id.iv_eye
                        val eyeView = ViewBindingUtils.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                        if (eyeView != null) {
                            missingId = R.id.iv_eye_confirm
                            val eyeConfirmView =
                                ViewBindingUtils.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView?
                            if (eyeConfirmView != null) {
                                missingId = R.id.ll_confirm
                                // ll_confirm, ll_pwd and tv_tip are only checked for presence and
                                // are not kept in the binding.
                                if ((ViewBindingUtils.findChildViewById(R.id.ll_confirm, view) as RelativeLayout?) != null) {
                                    missingId = R.id.ll_pwd
                                    if ((ViewBindingUtils.findChildViewById(R.id.ll_pwd, view) as RelativeLayout?) != null) {
                                        missingId = R.id.tv_tip
                                        if ((ViewBindingUtils.findChildViewById(R.id.tv_tip, view) as TextView?) != null) {
                                            missingId = R.id.tv_title
                                            val titleView =
                                                ViewBindingUtils.findChildViewById(R.id.tv_title, view) as TextView?
                                            if (titleView != null) {
                                                // The binding's property names do not match these
                                                // view ids; the code below reaches views by those
                                                // property names and casts each one to the expected
                                                // widget type.
                                                _binding = FragmentDlnaAccessBinding(
                                                    layout, button, layout, confirmInput, pwdInput, titleBar,
                                                    eyeView, eyeConfirmView, titleView
                                                )
                                                return layout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id into a
        // readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {
        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle.
        type = requireArguments().getInt("TYPE")
        smsCode = requireArguments().getString("SMSCODE", "")
        isEmail = requireArguments().getBoolean("email")
        if (type == 2) {
            (binding.button as TextView).setText(com.dalmerix.cloud.R.string.login_reset_password_title)
        }
    }

    override fun initView() {
        setupToolbar((binding.iconView as TitleBarBinding).toolbar as MaterialToolbar)
        StatusBarUtils.fitStatusBar(binding.dirInput as ConstraintLayout)
        // The AnimAction and ShellTextWatcher instances all share this fragment and differ only in
        // their case number, which selects what each one does.
        ViewUtils.setOnClickAction(binding.progressView as AppCompatImageView, AnimAction(this, 0))
        ViewUtils.setOnClickAction(binding.titleBar as AppCompatImageView, AnimAction(this, 1))
        (binding.editText as ClearableEditText).addTextChangedListener(ShellTextWatcher(this, 0))
        (binding.container as ClearableEditText).addTextChangedListener(ShellTextWatcher(this, 1))
        ViewUtils.setOnClickAction(binding.nameInput as AppCompatButton, AnimAction(this, 2))

        // Both password fields share the same two filter objects, applied in array order: the
        // whitespace filter first, then a 16-character length cap.
        val passwordFilter = WhitespaceInputFilter()
        val lengthFilter = InputFilter.LengthFilter(16)
        (binding.editText as ClearableEditText).filters = arrayOf<InputFilter>(passwordFilter, lengthFilter)
        (binding.container as ClearableEditText).filters = arrayOf<InputFilter>(passwordFilter, lengthFilter)
    }

    override fun onBackPressed(): Boolean {
        // Hides the soft keyboard and returns false, leaving the back press to the caller.
        hideKeyboard()
        return false
    }

    override fun loadData() {
        // lifecycleScope cancels the LoginTask when the fragment's lifecycle is destroyed.
        lifecycleScope.launch(block = LoginTask(this, null, 2))
    }

    override fun onDestroyView() {
        // Clearing the reference after the view is gone keeps the fragment from holding the
        // destroyed views.
        super.onDestroyView()
        _binding = null
    }

}

/** fragment_set_pwd's password field (et_pwd, in the binding's listView slot). */
private val FragmentDlnaAccessBinding.editText get() = listView as ClearableEditText
