/*
 * Shows the reset-password screen. onCreateView inflates fragment_reset_password, checks each
 * required child and stores the found views in a FragmentDlnaAccessBinding, throwing if any is
 * absent. initView then reads that binding to set the title, back button, click actions and text
 * watchers, so it must run after onCreateView or the lateinit access throws. Clicks and edits are
 * forwarded to LoginPageActions and PasswordInputWatcher with this fragment and an index, and
 * loadData starts ResetPasswordLoadTask in the lifecycle scope.
 */
package app.login

import android.text.TextWatcher
import android.widget.EditText
import app.account.editText
import app.login.LoginPageActions as FragmentClickAction
import app.login.PasswordInputWatcher as FragmentTextWatcher
import androidx.lifecycle.lifecycleScope

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.files2.BaseFragment
import app.binding.FragmentDlnaAccessBinding
import app.data.TitleBarBinding
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.launch

class ResetPasswordFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDlnaAccessBinding

    var passwordVisible = false

    var confirmVisible = false

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.container)
        (binding.titleBar as TitleBarBinding).titleText.setText(R.string.login_local_reset_password)
        (binding.titleBar as TitleBarBinding).backButton.setOnClickListener { onBack() }

        // Indices 0 and 1 go to iconView and progressView, and index 2 goes to the button below;
        // each action gets this fragment and its own index.
        ViewUtils.setOnClickAction(binding.iconView as View, FragmentClickAction(this, 0))
        ViewUtils.setOnClickAction(binding.progressView, FragmentClickAction(this, 1))

        // Watchers with indices 0, 1 and 2 are attached to the three inputs, and each is given
        // this fragment.
        binding.editText.addTextChangedListener(FragmentTextWatcher(this, 0))
        binding.dirInput.addTextChangedListener(FragmentTextWatcher(this, 1))
        binding.nameInput.addTextChangedListener(FragmentTextWatcher(this, 2))
        ViewUtils.setOnClickAction(binding.button, FragmentClickAction(this, 2))
    }

    /**
     * The title bar's back button calls this, and it closes the page through closePage, which
     * calls navigateBack.
     */
    override fun onBack() {
        closePage()
    }

    override fun loadData() {
        // The task receives this fragment. Because it is launched in lifecycleScope, it is
        // cancelled when the fragment's lifecycle is destroyed.
        this.lifecycleScope.launch(block = ResetPasswordLoadTask(this, null, 0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)
        // Looks up every required view; the id of the first missing one is reported
        var missingId = R.id.btn_ok
        val button = ViewBindings.findChildViewById<View>(view, R.id.btn_ok) as AppCompatButton?
        if (button != null) {
            // The root must be a LinearLayout, and it is passed as both the first and the third
            // binding argument.
            val layout = view as LinearLayout
            missingId = R.id.et_confirm
            val confirmInput = ViewBindings.findChildViewById<View>(view, R.id.et_confirm) as ClearableEditText?
            if (confirmInput != null) {
                missingId = R.id.et_pwd
                val passwordInput = ViewBindings.findChildViewById<View>(view, R.id.et_pwd) as ClearableEditText?
                if (passwordInput != null) {
                    missingId = R.id.et_user
                    val userInput = ViewBindings.findChildViewById<View>(view, R.id.et_user) as AppCompatEditText?
                    if (userInput != null) {
                        missingId = R.id.include_titlebar
                        val titleBarView = ViewBindings.findChildViewById<View>(view, R.id.include_titlebar) as View?
                        if (titleBarView != null) {
                            // The included title bar is bound as its own TitleBarBinding and
                            // passed into the fragment binding.
                            val titleBar = TitleBarBinding.bind(titleBarView)
                            missingId = R.id.iv_eye
                            val eyeIcon = ViewBindings.findChildViewById<View>(view, R.id.iv_eye) as AppCompatImageView?
                            if (eyeIcon != null) {
                                missingId = R.id.iv_eye_confirm
                                val confirmEyeIcon = ViewBindings.findChildViewById<View>(view, R.id.iv_eye_confirm) as AppCompatImageView?
                                if (confirmEyeIcon != null) {
                                    missingId = R.id.ll_confirm
                                    // ll_confirm, ll_pwd, rl_ip and tv_tip are only checked for
                                    // presence; none of them is stored in the binding.
                                    if ((ViewBindings.findChildViewById<View>(view, R.id.ll_confirm) as RelativeLayout?) != null) {
                                        missingId = R.id.ll_pwd
                                        if ((ViewBindings.findChildViewById<View>(view, R.id.ll_pwd) as RelativeLayout?) != null) {
                                            missingId = R.id.rl_ip
                                            if ((ViewBindings.findChildViewById<View>(view, R.id.rl_ip) as RelativeLayout?) != null) {
                                                missingId = R.id.tv_tip
                                                if ((ViewBindings.findChildViewById<View>(view, R.id.tv_tip) as TextView?) != null) {
                                                    // Argument order matters: root, button, root again,
                                                    // confirm input, password input, user input, title
                                                    // bar, then the two eye icons.
                                                    binding = FragmentDlnaAccessBinding(
                                                        layout, button, layout, confirmInput, passwordInput,
                                                        userInput, titleBar, eyeIcon, confirmEyeIcon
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
        }
        // getResourceName returns the package:type/entry form, for example a name ending in
        // id/et_pwd.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}

/** The password fields (dirInput, nameInput) as the edit texts they are. */
private fun View.addTextChangedListener(watcher: TextWatcher) = (this as EditText).addTextChangedListener(watcher)

/** Back closes the screen. */
private fun ResetPasswordFragment.closePage() = navigateBack()
