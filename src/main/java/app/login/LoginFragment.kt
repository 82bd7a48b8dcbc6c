/*
 * A login screen that builds its own view binding from fragment_login and restores the saved
 * account, password and checkbox states from MMKV. It switches between an SMS-code mode (1), a
 * password mode (0) and an email/cloud-account mode (2). initData fills fields from the arguments
 * and MMKV, and initView wires the clicks, text watchers and policy links, then picks the first
 * mode from the stored app language. The OK button's enabled state is recomputed by isInputValid
 * whenever either field changes and whenever the mode changes. On success, the companion's
 * onLoginSuccess stores the device and opens ConnectFragment alone.
 */
package app.login

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MainLayoutBinding
import app.data.TitleBarBinding
import app.device3.ConnectFragment
import app.files2.BaseFragment
import ui.getTextLength
import app.mime.KvStore
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.security.applyClickSpan
import app.serializer.SecondaryLoginAction as EmailLoginStrategy
import app.serializer.PrimaryLoginAction as PhoneLoginStrategy
import app.action.LoginAction
import app.task.touchLoadingFragment
import android.text.method.LinkMovementMethod as LinkMovementHelper
import app.widget.LoadingDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV

/**
 * Most clicks are not handled here: each one builds a LoginClickHandler from this fragment and an
 * integer code, and calls it with the tapped view.
 */
class LoginFragment : BaseFragment() {

    /**
     * Set only in onCreateView and cleared in onDestroyView; every binding!! outside that window
     * throws, which is why the text watchers use binding?. instead.
     */
    var binding: MainLayoutBinding? = null

    /**
     * Defaults to the phone strategy; initData may replace it from the "loginAction" argument.
     */
    var loginStrategy: LoginAction = PhoneLoginStrategy.strategy

    /**0-正常，1：手机登录；2：邮箱登录*/
    @JvmField var loginMode = 0
    /**
     * The "addDevice" parcelable from the arguments; it may be null when that key is absent.
     */
    var device: DeviceModel? = null
    var pending: Boolean = false
    /** LoginClickHandler's names: the login strategy, and whether the password is shown (its eye, 7). */
    val loginAction get() = loginStrategy
    var isPasswordVisible = false
    /**
     * onLoginSuccess writes loggingIn and currentDevice through this alias.
     */
    val viewModel get() = mainViewModel
    /** The "remember password" box: the cloud login keeps the password only when it is ticked. */
    val rememberPassword get() = binding!!.ivRemember.isSelected


    /**
     * Uses binding!!, so the view must already be created; requireArguments throws if the fragment
     * has no arguments at all.
     */
    override fun initData() {
        device = requireArguments().getParcelable<DeviceModel>("addDevice")

        // Matched against the strategies' simple class names; a missing argument leaves the
        // default, and an unknown name also falls back to the phone strategy.
        arguments?.getString("loginAction")?.apply {
            loginStrategy = if (equals(PhoneLoginStrategy::class.simpleName)) {
                PhoneLoginStrategy.strategy
            } else if (equals(EmailLoginStrategy::class.simpleName)) {
                EmailLoginStrategy.strategy
            } else {
                PhoneLoginStrategy.strategy
            }
        }
        // Prefills the account field with the last stored "login_phone" value.
        binding!!.etNumber.setText(
            Editable.Factory.getInstance().newEditable(
                MMKV.defaultMMKV().decodeString("login_phone", "")
            )
        )

        binding!!.ivPolicy.isSelected = MMKV.defaultMMKV().decodeBool("agree_policy", false)
        val pwd = MMKV.defaultMMKV().decodeString("login_pwd", "")
        // The remember box has no stored flag of its own: it shows as ticked exactly when a
        // non-empty password was saved under "login_pwd".
        binding!!.ivRemember.isSelected = pwd != null && pwd.isNotEmpty()
        if (pwd != null && pwd.isNotEmpty())
            // The password is filled in only when one was saved, so an unticked box leaves the
            // field as laid out.
            binding!!.etPwd.setText(Editable.Factory.getInstance().newEditable(pwd))
    }

    override fun initView() {
        // Pads the root layout, which the binding also holds as content, for the status bar.
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.includeTitlebar.ivBack.setOnClickAction { goBack() }
        // The SMS tab switches to mode 1 and the password tab to mode 0; mode 2 is reached only
        // from the language check at the end of this method.
        binding!!.tvLoginSms.setOnClickAction { setLoginMode(1) }
        binding!!.tvLoginPwd.setOnClickAction { setLoginMode(0) }
        // The eye's selected state is the single record of whether the password is visible; each
        // tap flips it and swaps the input type to match.
        binding!!.ivEye.setOnClickAction {
            val eye = binding!!.ivEye
            eye.isSelected = !eye.isSelected
            if (eye.isSelected) {
                binding!!.etPwd.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                binding!!.etPwd.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Moves the cursor back to the end of the text after the input type change.
            binding!!.etPwd.setSelection(binding!!.etPwd.text.toString().length)
        }
        binding!!.rlPolicy.setOnClickAction {
            binding!!.ivPolicy.isSelected = !binding!!.ivPolicy.isSelected
        }
        binding!!.rlRemember.setOnClickAction {
            binding!!.ivRemember.isSelected = !binding!!.ivRemember.isSelected
        }
        // Registration, forgotten password and local login pass codes 10, 11 and 12 to the
        // handler.
        binding!!.tvRegist.setOnClickAction { LoginClickHandler(this, 10)(it) }
        binding!!.tvForget.setOnClickAction { LoginClickHandler(this, 11)(it) }
        binding!!.llLoginLocal.setOnClickAction { LoginClickHandler(this, 12)(it) }
        // OK (LoginClickHandler 13): checks the number or address; the password login, or in the code
        // login (no password row) the code screen; the policy dialog first while the policy is not ticked.
        binding!!.btnOk.setOnClickAction { LoginClickHandler(this, 13)(it) }

        // Both watchers re-run isInputValid on each change, so the button tracks the current
        // mode's rules as the user types.
        binding!!.etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding?.btnOk?.isEnabled = isInputValid()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding!!.etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding?.btnOk?.isEnabled = isInputValid()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Without a link movement method, the clickable spans set below would not receive taps.
        binding!!.tvPolicy.movementMethod = LinkMovementHelper.getInstance()
        // The user-policy and privacy-policy phrases inside tvPolicy become clickable spans with
        // handler codes 3 and 4; the second span is applied to the result of the first so both are
        // kept.
        var spannableStr =
            binding!!.tvPolicy.text.applyClickSpan(getString(R.string.login_user_policy), View.OnClickListener { LoginClickHandler(this, 3)(it)
            })
        spannableStr = spannableStr.applyClickSpan(getString(R.string.login_private_policy), View.OnClickListener { LoginClickHandler(this, 4)(it)
        })
        binding!!.tvPolicy.text = spannableStr

        // "zh-CN" starts in SMS mode; any other language, including the "en" default when none is
        // stored, starts in mode 2, where the tabs cannot switch the mode.
        when (MMKV.defaultMMKV().decodeString("app_language", "en")) {
            "zh-CN" -> setLoginMode(1)
            else -> setLoginMode(2)
        }
    }

    fun goBack() {
        // Delegates to the base fragment's back navigation.
        navigateBack()
    }

    /**
     * Runs SuspendTask2 with the account and password under a loading dialog titled page_loging;
     * the 6 is passed through to touchLoadingFragment unchanged.
     */
    fun requestLogin(account: String, password: String) {
        touchLoadingFragment(LoadingDialog(requireActivity(),
            getString(R.string.page_loging)),
            SuspendTask2(this, account, password, null, 0), 6)
    }


    /**
     * Shows a DialogX CustomDialog built by PrivacyDialogBuilder for the given type, over the
     * dialog_mask colour.
     */
    fun showDialog(type: Int) {
        CustomDialog.show(PrivacyDialogBuilder(this, type))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    /**0-正常，1：手机登录；2：邮箱登录*/
    fun setLoginMode(type: Int) {
        // Each branch restyles the tabs (22f black for the active one, 17f sub_text for the
        // other), sets the OK label and toggles the rows. Mode 1 hides the password, register and
        // remember rows and shows the area code and tip.
        when (type) {
            1 -> {
                binding!!.tvLoginSms.setTextColor(requireContext().getColor(R.color.black))
                binding!!.tvLoginSms.textSize = 22f
                binding!!.tvLoginPwd.setTextColor(requireContext().getColor(R.color.sub_text))
                binding!!.tvLoginPwd.textSize = 17f
                binding!!.btnOk.setText(R.string.btn_get_sms)

                binding!!.tvAreaCode.visibility = View.VISIBLE
                binding!!.tvTip.visibility = View.VISIBLE
                binding!!.llPwd.visibility = View.GONE
                binding!!.rlRegister.visibility = View.GONE
                binding!!.rlRememberRow.visibility = View.GONE
            }
            // Mode 2 relabels the SMS tab as the cloud-account title, disables it and hides the
            // password tab. It turns the number field into an email field capped at 128
            // characters, replacing any earlier filters.
            2 -> {
                binding!!.tvLoginSms.setTextColor(requireContext().getColor(R.color.black))
                binding!!.tvLoginSms.textSize = 22f
                binding!!.tvLoginSms.setText(R.string.login_account_cloud)
                binding!!.tvLoginSms.isEnabled = false
                binding!!.tvLoginPwd.visibility = View.GONE

                binding!!.etNumber.setHint(R.string.me_account_email)
                binding!!.etNumber.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                binding!!.etNumber.filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(128),
                    )
                binding!!.btnOk.setText(R.string.btn_login)

                binding!!.tvAreaCode.visibility = View.GONE
                binding!!.tvTip.visibility = View.INVISIBLE
                binding!!.llPwd.visibility = View.VISIBLE
                binding!!.rlRegister.visibility = View.VISIBLE
                binding!!.rlRememberRow.visibility = View.VISIBLE
            }
            else -> {
                binding!!.tvLoginSms.setTextColor(requireContext().getColor(R.color.sub_text))
                binding!!.tvLoginSms.textSize = 17f
                binding!!.tvLoginPwd.setTextColor(requireContext().getColor(R.color.black))
                binding!!.tvLoginPwd.textSize = 22f
                binding!!.btnOk.setText(R.string.btn_login)

                binding!!.tvAreaCode.visibility = View.GONE
                binding!!.tvTip.visibility = View.INVISIBLE
                binding!!.llPwd.visibility = View.VISIBLE
                binding!!.rlRegister.visibility = View.VISIBLE
                binding!!.rlRememberRow.visibility = View.VISIBLE
            }
        }

        // loginMode must be stored before isInputValid runs, because validation branches on it.
        loginMode = type
        binding!!.btnOk.isEnabled = isInputValid()
    }

    /**
     * In mode 1, only the number is checked, and it must be exactly 11 characters (10 or 12 fail).
     * Otherwise, the account must be non-empty and the password longer than 7: a 7-character
     * password fails and an 8-character one passes.
     */
    fun isInputValid(): Boolean {
        if (loginMode == 1) {
            if (binding!!.etNumber.text.toString().length != 11) {
                return false
            }
        } else {
            if (binding!!.etNumber.getTextLength() <= 0) {
                return false
            }
            if (binding!!.etPwd.getTextLength() <= 7) {
                return false
            }
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching, as onCreateView requires; the fragment manager attaches the
        // view later.
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        // id of the view being looked up, reported when it is missing
        var missingId = R.id.btn_ok
        // The labelled run block lets each null lookup leave early with return@findViews and fall
        // through to the throw below.
        run findViews@{
            val btnOk = ViewFinder.findView(R.id.btn_ok, view) as AppCompatButton? ?: return@findViews
            // The root is passed twice to the binding: once as its root and once as the view read
            // back as content.
            val root = view as ConstraintLayout
            missingId = R.id.et_number
            val etNumber = ViewFinder.findView(R.id.et_number, view) as ClearableEditText? ?: return@findViews
            missingId = R.id.et_pwd
            val etPwd = ViewFinder.findView(R.id.et_pwd, view) as ClearableEditText? ?: return@findViews
            missingId = R.id.include_titlebar
            val titlebarView = ViewFinder.findView(R.id.include_titlebar, view) ?: return@findViews
            val includeTitlebar = TitleBarBinding.bind(titlebarView)
            missingId = R.id.iv_eye
            val ivEye = ViewFinder.findView(R.id.iv_eye, view) as AppCompatImageView? ?: return@findViews
            missingId = R.id.iv_policy
            val ivPolicy = ViewFinder.findView(R.id.iv_policy, view) as AppCompatImageView? ?: return@findViews
            missingId = R.id.iv_remember
            val ivRemember = ViewFinder.findView(R.id.iv_remember, view) as AppCompatImageView? ?: return@findViews
            missingId = R.id.ll_login_local
            val llLoginLocal = ViewFinder.findView(R.id.ll_login_local, view) as LinearLayout? ?: return@findViews
            missingId = R.id.ll_number
            // ll_number, ll_title and rl_login_other are looked up only to require that they
            // exist; they are not stored.
            ViewFinder.findView(R.id.ll_number, view) as LinearLayout? ?: return@findViews
            missingId = R.id.ll_pwd
            val llPwd = ViewFinder.findView(R.id.ll_pwd, view) as RelativeLayout? ?: return@findViews
            missingId = R.id.ll_title
            ViewFinder.findView(R.id.ll_title, view) as RelativeLayout? ?: return@findViews
            missingId = R.id.rl_login_other
            ViewFinder.findView(R.id.rl_login_other, view) as LinearLayout? ?: return@findViews
            missingId = R.id.rl_policy
            val rlPolicy = ViewFinder.findView(R.id.rl_policy, view) as RelativeLayout? ?: return@findViews
            missingId = R.id.rl_register
            val rlRegister = ViewFinder.findView(R.id.rl_register, view) as RelativeLayout? ?: return@findViews
            missingId = R.id.rl_remember
            val rlRemember = ViewFinder.findView(R.id.rl_remember, view) as RelativeLayout? ?: return@findViews
            missingId = R.id.rl_remember_row
            val rlRememberRow = ViewFinder.findView(R.id.rl_remember_row, view) as RelativeLayout? ?: return@findViews
            missingId = R.id.sep
            val sep = ViewFinder.findView(R.id.sep, view) ?: return@findViews
            missingId = R.id.tv_area_code
            val tvAreaCode = ViewFinder.findView(R.id.tv_area_code, view) as TextView? ?: return@findViews
            missingId = R.id.tv_forget
            val tvForget = ViewFinder.findView(R.id.tv_forget, view) as TextView? ?: return@findViews
            missingId = R.id.tv_login_pwd
            val tvLoginPwd = ViewFinder.findView(R.id.tv_login_pwd, view) as TextView? ?: return@findViews
            missingId = R.id.tv_login_sms
            val tvLoginSms = ViewFinder.findView(R.id.tv_login_sms, view) as TextView? ?: return@findViews
            missingId = R.id.tv_policy
            val tvPolicy = ViewFinder.findView(R.id.tv_policy, view) as TextView? ?: return@findViews
            missingId = R.id.tv_regist
            val tvRegist = ViewFinder.findView(R.id.tv_regist, view) as TextView? ?: return@findViews
            missingId = R.id.tv_tip
            val tvTip = ViewFinder.findView(R.id.tv_tip, view) as TextView? ?: return@findViews
            // Arguments are positional: their order must match MainLayoutBinding's constructor,
            // which the extension properties at the end of this file read back under that class's
            // own names.
            binding = MainLayoutBinding(
                root, btnOk, root, etNumber, etPwd, includeTitlebar, ivEye, ivPolicy, ivRemember,
                llLoginLocal, llPwd, rlPolicy, rlRegister, rlRemember, rlRememberRow, sep,
                tvAreaCode, tvForget, tvLoginPwd, tvLoginSms, tvPolicy, tvRegist, tvTip,
            )
            // Returns from onCreateView itself, which is possible because run is inline; this is
            // the only normal exit.
            return root
        }
        // Reached only when a lookup came back null; it reports the resource name of missingId.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed, so later binding!! calls fail
        // instead of touching stale views.
        binding = null
    }

    companion object {
        @JvmStatic
        fun onLoginSuccess(fragment: LoginFragment, device: DeviceModel) {
            fragment.viewModel.loggingIn = false
            fragment.viewModel.currentDevice = device
            KvStore.saveLoginDevice(device)
            MMKV.defaultMMKV().encode("last_login_type", false)

            val navigator = fragment.navigator
            val bundle = Bundle()
            val next = ConnectFragment()
            next.arguments = bundle
            navigator.startAlone(next)
        }
    }
}

// fragment_login's views under the names this screen reads: MainLayoutBinding holds the views of
// three layouts under shared names, in the order of the constructor onCreateView calls.
private val MainLayoutBinding.btnOk get() = actionButton as AppCompatButton
/**
 * content is the root layout, which onCreateView also passes in this slot.
 */
private val MainLayoutBinding.content get() = searchPanel as ConstraintLayout
internal val MainLayoutBinding.etNumber get() = nameInput as ClearableEditText
/**
 * etPwd and the internal pwdInput read the same emailInput slot; pwdInput and etNumber are the
 * ones visible outside this file.
 */
private val MainLayoutBinding.etPwd get() = emailInput as ClearableEditText
internal val MainLayoutBinding.pwdInput get() = emailInput as ClearableEditText
private val MainLayoutBinding.includeTitlebar get() = spinnerView as TitleBarBinding
private val MainLayoutBinding.ivEye get() = iconView as AppCompatImageView
private val MainLayoutBinding.ivPolicy get() = footerView as AppCompatImageView
private val MainLayoutBinding.ivRemember get() = toolbarView as AppCompatImageView
/**
 * llLoginLocal and the four text views below are read without a cast.
 */
private val MainLayoutBinding.llLoginLocal get() = container
private val MainLayoutBinding.llPwd get() = topBar as RelativeLayout
private val MainLayoutBinding.rlPolicy get() = sidePanel as RelativeLayout
private val MainLayoutBinding.rlRegister get() = bottomPanel as RelativeLayout
private val MainLayoutBinding.rlRemember get() = listContainer as RelativeLayout
private val MainLayoutBinding.rlRememberRow get() = overlay as RelativeLayout
private val MainLayoutBinding.tvAreaCode get() = titleText
private val MainLayoutBinding.tvForget get() = subtitleText
private val MainLayoutBinding.tvLoginPwd get() = valueText
private val MainLayoutBinding.tvLoginSms get() = hintText
private val MainLayoutBinding.tvPolicy get() = dividerView as TextView
private val MainLayoutBinding.tvRegist get() = menuView as TextView
/**
 * Each cast here must agree with the type onCreateView looked up for that slot, or the read throws
 * ClassCastException.
 */
private val MainLayoutBinding.tvTip get() = badgeView as TextView
