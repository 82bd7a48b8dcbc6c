/*
 * Provides the screen where the user enters a code that was sent to a phone number or email.
 * onCreateView builds the binding by hand. initData reads the arguments, observes the shared
 * countdown and shows the masked address. initView wires the help text, the code input and the
 * confirm button. The countdown and its timer live in mainViewModel, so they can outlast this
 * fragment. Outside the window between onCreateView and onDestroyView the binding is null, and
 * every method that uses binding!! needs a live view.
 */
package app.login

import androidx.lifecycle.lifecycleScope

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.LoginAction
import app.binding.FragmentSmsCodeBinding as FragmentBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.serializer.PrimaryLoginAction
import app.serializer.SecondaryLoginAction
import app.storage.DialogCountdownTimer
import app.mime.maskPhone
import app.mime.ViewUtils
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceUserModel
import com.maning.pswedittextlibrary.MNPasswordEditText
import kotlinx.coroutines.launch
import app.login.VerifyActionListener as AlbumPageConfigurer

class SmsCodeFragment : BaseFragment() {
    /**
     * Set only in onCreateView and cleared in onDestroyView.
     */
    var binding: FragmentBinding? = null
    var phone = ""
    /**
     * Comes from the TYPE argument and is forced to 2 for a reset.
     */
    var type = 0
    var encrypt = false
    var localBind = false
    var deviceUser: DeviceUserModel? = null
    var device: DeviceModel? = null
    var email = false
    /**
     * Chosen in initData by matching the simple class name passed in "loginAction". An unknown
     * name falls back to PrimaryLoginAction.
     */
    var loginAction: LoginAction = PrimaryLoginAction
    /**
     * Read from mainViewModel on each access, so the countdown is shared rather than owned by this
     * fragment.
     */
    val viewModel get() = mainViewModel

    override fun initData() {
        type = requireArguments().getInt("TYPE")
        phone = requireArguments().getString("PHONE", "")
        encrypt = requireArguments().getBoolean("encrypt")
        localBind = requireArguments().getBoolean("localBindAccount")
        deviceUser = requireArguments().getSerializable("userInfo") as DeviceUserModel?
        device = requireArguments().getParcelable("addDevice")
        email = requireArguments().getBoolean("email")
        // The account screen opens it as ResetCodeFragment ("phone", "reset"): a password reset
        // (TYPE 2) by a code sent to that phone or email.
        if (requireArguments().getBoolean("reset")) {
            type = 2
            phone = requireArguments().getString("phone", "")
            email = phone.contains('@')
        }
        // Example: "SecondaryLoginAction" selects SecondaryLoginAction. A missing argument keeps
        // the default.
        arguments?.getString("loginAction")?.let {
            loginAction = when (it) {
                PrimaryLoginAction::class.simpleName -> PrimaryLoginAction
                SecondaryLoginAction::class.simpleName -> SecondaryLoginAction
                else -> PrimaryLoginAction
            }
        }

        // The observer is tied to the fragment's lifecycle, so it stops receiving updates once the
        // fragment is destroyed.
        viewModel.countdown.observe(this, ObserverDelegate(0, AlbumPageConfigurer(this, 0)))
        (binding!!.mainView as TextView).text = getString(R.string.verycode_send, maskPhone(phone))
        // A countdown is started only when the value is 0. A running countdown is left alone, and
        // a null value also starts nothing.
        if (viewModel.countdown.value as Int? == 0) {
            startCountdown()
        }
    }

    override fun initView() {
        setSupportActionBar((binding!!.titleBar as TitleBarBinding).toolbar as MaterialToolbar)
        StatusBarUtils.fitStatusBar(binding!!.content as ConstraintLayout)
        ViewUtils.setOnClickAction(binding!!.helpText as TextView, AlbumPageConfigurer(this, 1))
        (binding!!.input as MNPasswordEditText).setOnTextChangeListener(InitDiskTask(0, this))
        ViewUtils.setOnClickAction(binding!!.button as AppCompatButton, AlbumPageConfigurer(this, 2))
    }

    override fun onSendCode() {
        this.lifecycleScope.launch(block = SuspendTask(this, null, 3))
    }

    fun startCountdown() {
        (binding!!.button as AppCompatButton).isEnabled = false
        val model = viewModel
        model.timerTask = DialogCountdownTimer(1, model).start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sms_code, container, false)
        // n always holds the ID currently being looked up. If a view is missing, for example
        // tv_tip, the exception names that ID.
        var n = R.id.btn_ok
        val button = LoginAction.findChildView(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            val root = view as ConstraintLayout
            n = R.id.et
            val input = LoginAction.findChildView(R.id.et, view) as MNPasswordEditText?
            if (input != null) {
                n = R.id.include_titlebar
                val titleBarView = LoginAction.findChildView(R.id.include_titlebar, view)
                if (titleBarView != null) {
                    val titleBarBinding = TitleBarBinding.bind(titleBarView)
                    n = R.id.tv_help
                    val tvHelp = LoginAction.findChildView(R.id.tv_help, view) as TextView?
                    if (tvHelp != null) {
                        n = R.id.tv_tip
                        val tvTip = LoginAction.findChildView(R.id.tv_tip, view) as TextView?
                        if (tvTip != null) {
                            n = R.id.tv_title
                            // tv_title and tv_warn are only checked for presence and are not kept
                            // in the binding.
                            if (LoginAction.findChildView(R.id.tv_title, view) as TextView? != null) {
                                n = R.id.tv_warn
                                if (LoginAction.findChildView(R.id.tv_warn, view) as TextView? != null) {
                                    // The root layout is passed twice, as the binding root and as
                                    // the main view whose text initData sets.
                                    binding = FragmentBinding(root, button, root, input, titleBarBinding, tvHelp, tvTip)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val varName = view.resources.getResourceName(n)
        // The message uses the resource entry name from getResourceName rather than the numeric
        // ID.
        throw NullPointerException("Missing required view with ID: " + varName)
    }

    override fun onRetryClick() {
        // Retrying simply returns to the previous screen.
        onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView, so the fragment keeps no views past their lifetime.
        binding = null
    }
}
