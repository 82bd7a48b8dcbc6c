/*
 * Screen that asks for a two-factor code sent to the user's email or phone. onCreateView inflates
 * the layout and builds the binding, which initData and initView both depend on. initData reads
 * the login details from the arguments, shows a masked contact in a styled hint and starts the
 * resend countdown. initView wires the toolbar, code input and buttons. The countdown runs as
 * sendMessageJob in the view lifecycle scope. Starting it again cancels the previous job, and
 * onDestroyView cancels it before the binding is cleared.
 */
package app.login

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.files2.BaseFragment
import app.binding.FragmentTwoFactorEmergencyBinding as BackupBinding
import app.security.ViewFinder
import app.data.TitleBarBinding
import app.mime.maskPhone
import app.mime.setOnClickAction
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.maning.pswedittextlibrary.MNPasswordEditText
import app.login.CodeInputListener as TextWatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.mime.onClick

class TwoFactorFragment : BaseFragment() {

    var tempToken = ""
    var contact = ""
    var contactType = ""
    var area = ""
    var ip = ""
    var account = ""
    var pwdToRemember = ""
    var inputCode = ""

    var switchAccount = false
    var addAccount = false

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through binding!!, so
     * callers must run only while the view exists.
     */
    var binding: BackupBinding? = null

    var sendMessageJob: Job? = null

    override fun initData() {
        // A missing key or a null arguments bundle leaves each field as an empty string. The
        // booleans below default to false the same way.
        tempToken = arguments?.getString("tempToken") ?: ""
        contact = arguments?.getString("contact") ?: ""
        contactType = arguments?.getString("contactType") ?: ""
        area = arguments?.getString("area") ?: ""
        ip = arguments?.getString("ip") ?: ""
        account = arguments?.getString("account") ?: ""
        pwdToRemember = arguments?.getString("pwdToRemember") ?: ""

        switchAccount = arguments?.getBoolean("switchAccount") ?: false
        addAccount = arguments?.getBoolean("addAccount") ?: false

        val formattedContact = if (contactType == "email") {
            val atmarkIndex = contact.indexOf('@')
            if (atmarkIndex > 0) {
                val before = contact.substring(0, atmarkIndex)
                val after = contact.substring(atmarkIndex)
                if (before.length > 3) {
                    before.substring(0, 3) + "*".repeat(before.length - 3) + after
                } else {
                    contact
                }
            } else {
                contact
            }
        } else {
            // Any contact type other than email is masked as a phone number.
            maskPhone(contact)
        }

        val wholeStr = getString(R.string.login_two_factor_sent_to, formattedContact)
        // Locates the masked contact inside the localized sentence so only that span gets the
        // App_13 text appearance. If the template does not contain it, the sentence is shown
        // unstyled.
        val index = wholeStr.indexOf(formattedContact)

        if (index < 0) {
            (binding!!.tvTip as TextView).text = wholeStr
        } else {
            val tvTip = binding!!.tvTip as TextView
            val spanStr = SpannableStringBuilder(wholeStr)
            spanStr.setSpan(
                TextAppearanceSpan(
                    requireAppContext(),
                    R.style.App_13
                ),
                index, index + formattedContact.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvTip.text = spanStr
        }
        // Resend stays disabled for the first 60 seconds after the screen loads.
        startCountdown()
    }

    override fun initView() {
        with(binding!!) {
            setupToolbar((includeTitlebar as TitleBarBinding).toolbar as MaterialToolbar)
            StatusBarUtils.fitStatusBar(content as ConstraintLayout)
            (et as MNPasswordEditText).setOnTextChangeListener(TextWatcher(1, this@TwoFactorFragment))
            (btnOk as AppCompatButton).onClick(TwoFactorClickHandler(this@TwoFactorFragment, 0))
            (tvResend as TextView).onClick(TwoFactorClickHandler(this@TwoFactorFragment, 1))
            (tvHelp as TextView).onClick(TwoFactorClickHandler(this@TwoFactorFragment, 2))
        }
    }

    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return false
    }

    override fun startVerification() {
        lifecycleScope.launch {

        }
    }

    /** A new code was sent (the resend request succeeded): the countdown starts again. */
    fun onVerifySuccess() = startCountdown()

    fun startCountdown() {
        // Cancelling first keeps only one countdown writing to tvResend. For example, a successful
        // resend in the middle of a count restarts it from 60. viewLifecycleOwner requires the
        // view to exist when this is called.
        sendMessageJob?.cancel()
        sendMessageJob = viewLifecycleOwner.lifecycleScope.launch {
            MultiTaskCoroutine().countdown(this, this@TwoFactorFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_two_factor_emergency, container, false)
        // missingId always holds the ID currently being looked up, so the exception below names
        // the first required view that is absent. For example, a layout without tv_resend reports
        // tv_resend.
        var missingId = R.id.btn_ok
        val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, rootView) as AppCompatButton?
        if (btnOk != null) {
            val root = rootView as ConstraintLayout
            missingId = R.id.et
            val et = ViewFinder.findChildViewById(R.id.et, rootView) as MNPasswordEditText?
            if (et != null) {
                missingId = R.id.include_titlebar
                val includeTitlebar = ViewFinder.findView(R.id.include_titlebar, rootView)
                if (includeTitlebar != null) {
                    val titleBar = TitleBarBinding.bind(includeTitlebar)
                    missingId = R.id.tv_help
                    val tvHelp = ViewFinder.findChildViewById(R.id.tv_help, rootView) as TextView?
                    if (tvHelp != null) {
                        missingId = R.id.tv_resend
                        val tvResend = ViewFinder.findChildViewById(R.id.tv_resend, rootView) as TextView?
                        if (tvResend != null) {
                            missingId = R.id.tv_tip
                            val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, rootView) as TextView?
                            if (tvTip != null) {
                                missingId = R.id.tv_title
                                // tv_title must be present, but it is not stored in the binding.
                                if ((ViewFinder.findChildViewById(R.id.tv_title, rootView) as TextView?) != null) {
                                    // The root ConstraintLayout fills both the root and content
                                    // slots of the binding.
                                    binding = BackupBinding(root, btnOk, root, et, titleBar, tvHelp, tvResend, tvTip)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The countdown dereferences binding!!, so it is stopped here before binding is set to
        // null after the superclass call.
        sendMessageJob?.cancel()
        sendMessageJob = null
        super.onDestroyView()
        binding = null
    }
}
