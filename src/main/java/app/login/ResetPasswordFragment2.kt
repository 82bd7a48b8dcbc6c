package app.login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.security.ViewFinder
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch

/**
 * The cloud account's register (TYPE 1) / forgotten password (TYPE 2) screen that LoginFragment opens
 * (TaskRunnable 0, values 2 and 3): the user types a phone number or, in email mode, an address; next
 * checks its format (LambdaDispatcher 1), whether it is registered (RegisterCheckSuspendLambda 0), then
 * sends a code and opens the code screen (requestResetCode).
 */
class ResetPasswordFragment2 : BaseFragment() {
    var binding: ResetPasswordBinding? = null
    @JvmField var type = 1
    var isEmailMode = false
    /** The login action's class name, handed on to the code screen. */
    var extra: String? = null

    override fun initData() {}

    override fun initView() {
        // Read before the title and the input are set up (BaseFragment runs initView first).
        type = requireArguments().getInt("TYPE", 1)
        isEmailMode = requireArguments().getBoolean("email")
        extra = requireArguments().getString("loginAction")
        val b = binding!!
        StatusBarUtils.fitStatusBar(b.root)
        b.titleBar.titleText.setText(if (type == 1) R.string.login_local_btn_regist else R.string.login_reset_password_title)
        ViewUtils.setOnClickAction(b.titleBar.ivBack) { hostActivity.onBackPressed() }
        if (isEmailMode) {
            b.input.setHint(R.string.me_account_email)
            b.input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            b.areaCode.visibility = View.GONE
        }
        b.button.isEnabled = false
        b.input.addTextChangedListener(InputWatcher(0, this))
        ViewUtils.setOnClickAction(b.button, LambdaDispatcher(1, this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_register, container, false)
        binding = ResetPasswordBinding(
            view as LinearLayout,
            TitleBarBinding.bind(ViewFinder.findView(R.id.include_titlebar, view)!!),
            ViewFinder.findView(R.id.tv_area_code, view) as TextView,
            ViewFinder.findView(R.id.et_account, view) as ClearableEditText,
            ViewFinder.findView(R.id.btn_ok, view) as AppCompatButton,
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /** Sends the code to [account] and opens the code screen (RegisterCheckSuspendLambda 1). */
        @JvmStatic
        fun requestResetCode(fragment: ResetPasswordFragment2, account: String) {
            fragment.lifecycleScope.launch(block = RegisterCheckSuspendLambda(fragment, account, 1))
        }
    }
}

/** fragment_register's views: the account field under both names the handlers read. */
class ResetPasswordBinding(
    val root: LinearLayout,
    val titleBar: TitleBarBinding,
    val areaCode: TextView,
    val input: ClearableEditText,
    val button: AppCompatButton,
) {
    val accountInput get() = input
}
