/*
 * Dispatches every login-screen callback through one function object, where the integer variant
 * chooses the action. This lets one class act as a click listener, a span click handler and a
 * request-builder configurator. Variants 1, 2, 16 and 17 build blue spans whose clicks come back
 * as new handlers with variants 3, 4, 18 and 19, which open the user agreement or the privacy
 * policy in WebActivity. Most other variants read or toggle views on the fragment's binding.
 * There, the footer view's selected state gates password reset, device setup and login. Variants
 * 14 and 15 expect p1 to be a RequestBuilder and fill in its parameters or body.
 */
package app.login

import ui.Helpers
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.binding.MainLayoutBinding
import app.account.goLoginByNumber
import app.factory.DeviceFragmentFactory
import app.fade.RequestBuilder
import app.global.AppGlobals
import app.net.http.EmptyRequestBody
import app.net.http.ServerConfig
import app.mime.ViewUtils
import app.span.ColoredClickableSpan
import app.log.LogHelper.Companion.showToastRes
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV
import ui.getTrimmedText
import java.util.regex.Pattern
import app.util4.getPrivacyPolicyUrl
import app.util4.getUserAgreementUrl

/**
 * Click, span and request-builder callbacks of [LoginFragment], selected by [variant].
 */
internal class LoginClickHandler(
    private val fragment: LoginFragment,
    private val variant: Int,
) : (Any?) -> Any? {
    /**
     * p1 is read only by variants 14 and 15. The span variants return a span; every other variant
     * returns Unit. Any variant not listed, including 19, falls through to the privacy policy.
     */
    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> fragment.hostActivity.onBackPressed()
            // Clicking this span creates a handler with variant 3, which opens the user agreement.
            1 -> linkSpan(3)
            2 -> linkSpan(4)
            3 -> openUserAgreement()
            4 -> openPrivacyPolicy()
            5 -> fragment.setLoginMode(1)
            6 -> fragment.setLoginMode(0)
            // The old isPasswordVisible value picks the transformation: visible text becomes
            // masked, and masked text becomes plain. The flag is flipped only afterwards, and the
            // cursor is put back at the end of the text.
            7 -> {
                fragment.binding!!.passwordToggle.isSelected = !fragment.binding!!.passwordToggle.isSelected
                if (fragment.isPasswordVisible) {
                    fragment.binding!!.pwdInput.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding!!.pwdInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                fragment.binding!!.pwdInput.setSelection(fragment.binding!!.pwdInput.text!!.length)
                fragment.binding!!.pwdInput.refreshDrawableState()
                fragment.isPasswordVisible = !fragment.isPasswordVisible
                Unit
            }

            // The footer's selected state is the consent flag that variants 10 through 13 check
            // before acting.
            8 -> {
                fragment.binding!!.footerView.isSelected = !fragment.binding!!.footerView.isSelected
                Unit
            }

            9 -> {
                fragment.binding!!.toolbarView.isSelected = !fragment.binding!!.toolbarView.isSelected
                Unit
            }

            // Variants 10 and 11 differ only in the dialog shown and the TYPE value (1 or 2)
            // passed to the reset screen.
            10 -> {
                if (fragment.binding!!.footerView.isSelected.not()) {
                    fragment.showDialog(2)
                } else {
                    // The email flag is true only for loginMode 2. The loginAction is passed as
                    // its class's simple name, which is null for an anonymous class.
                    val email = fragment.loginMode == 2
                    val loginAction = fragment.loginAction
                    val bundle = Bundle()
                    bundle.putInt("TYPE", 1)
                    bundle.putBoolean("email", email)
                    bundle.putString("loginAction", loginAction::class.simpleName)
                    val resetFragment = ResetPasswordFragment2()
                    resetFragment.arguments = bundle
                    fragment.startFragment(resetFragment)
                }
                Unit
            }

            11 -> {
                if (!fragment.binding!!.footerView.isSelected) {
                    fragment.showDialog(3)
                } else {
                    val isEmail = fragment.loginMode == 2
                    val loginAction = fragment.loginAction
                    val bundle = Bundle()
                    bundle.putInt("TYPE", 2)
                    bundle.putBoolean("email", isEmail)
                    bundle.putString("loginAction", loginAction::class.simpleName)
                    val resetFragment = ResetPasswordFragment2()
                    resetFragment.arguments = bundle
                    fragment.startFragment(resetFragment)
                }
                Unit
            }

            // Without consent a dialog is shown; with consent the host starts the device fragment
            // from the factory.
            12 -> {
                if (!fragment.binding!!.footerView.isSelected) {
                    fragment.showDialog(4)
                } else {
                    fragment.hostActivity.start(DeviceFragmentFactory.create())
                }
                Unit
            }

            13 -> { // 错误的输入电话或者邮箱也会有提示
                val name = Helpers.getTrimmedText(fragment.binding!!.etNumber)
                if (fragment.loginMode == 2) {
                    val emailPattern = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")

                    // 验证邮箱
                    if (!emailPattern.matcher(name).matches()) {
                        showToastRes(R.string.login_email_format_error)
                        return Unit
                    }
                } else {
                    val pattern = Pattern.compile("^1[3-9]\\d{9}$")

                    if (!pattern.matcher(name).matches()) {
                        showToastRes(R.string.login_number_format_error)
                        return Unit
                    }
                }

                // The global base URL is reset to the configured server, undoing any URL applied
                // by an earlier alias or host login.
                AppGlobals.baseUrl = ServerConfig.baseUrl

                val mmkv = MMKV.defaultMMKV()
                // The raw field text is stored, while the checks above and the login calls use the
                // trimmed name.
                mmkv.encode("login_phone", fragment.binding!!.etNumber.text.toString())

                // Without consent, dialog 0 is shown when the top bar is gone and dialog 1
                // otherwise.
                if (!fragment.binding!!.footerView.isSelected) {
                    if (fragment.binding!!.topBar.visibility == View.GONE) {
                        fragment.showDialog(0)
                    } else {
                        fragment.showDialog(1)
                    }
                } else {
                    // With consent, agree_policy is saved. A visible top bar sends the name and
                    // password field to requestLogin; otherwise the number login runs with send 4
                    // and the fragment's device and loginAction.
                    if (fragment.binding!!.topBar.visibility == View.VISIBLE) {
                        MMKV.defaultMMKV().encode("agree_policy", true)
                        fragment.requestLogin(
                            name,
                            fragment.binding!!.pwdInput.text.toString(),
                        )
                    } else {
                        MMKV.defaultMMKV().encode("agree_policy", true)
                        fragment.goLoginByNumber(
                            name,
                            send = 4,
                            device = fragment.device,
                            loginAction = fragment.loginAction,
                        )
                    }
                }
                Unit
            }

            // A p1 that is not a RequestBuilder throws ClassCastException here. A missing device
            // or profile puts null values into the parameters.
            14 -> {
                val builder = p1 as RequestBuilder
                val userId = fragment.mainViewModel.profile?.userId
                builder.setParams(
                    "deviceId" to fragment.device?.deviceId,
                    "deviceType" to fragment.device?.deviceType,
                    "ak" to fragment.mainViewModel.loginToken,
                    "userId" to userId,
                )
                builder.body = EmptyRequestBody()
                Unit
            }

            15 -> {
                // This cast works as a statement, so p1 is smart-cast for the next call.
                p1 as RequestBuilder
                ViewUtils.setJsonBody(p1, "phone" to fragment.mainViewModel.profile?.phone)
                Unit
            }

            // These spans work like variants 1 and 2 but route their clicks to variants 18 and 19.
            16 -> linkSpan(18)
            17 -> linkSpan(19)
            18 -> openUserAgreement()
            else -> openPrivacyPolicy()
        }
    }

    // Blue clickable span whose click is handled by the given variant
    private fun linkSpan(clickVariant: Int) = ColoredClickableSpan(
        fragment.requireContext().getColor(R.color.blue),
        onClickAction = LoginClickHandler(fragment, clickVariant),
    )

    /**
     * Both link actions open WebActivity with "url" and "title" extras and differ only in the URL
     * and the title string.
     */
    private fun openUserAgreement() {
        val intent = Intent(fragment.requireContext(), WebActivity::class.java)
        intent.putExtra("url", getUserAgreementUrl())
        intent.putExtra("title", fragment.getString(R.string.me_about_privacy_user))
        fragment.startActivity(intent)
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(fragment.requireContext(), WebActivity::class.java)
        intent.putExtra("url", getPrivacyPolicyUrl())
        intent.putExtra("title", fragment.getString(R.string.me_about_privacy_private))
        fragment.startActivity(intent)
    }
}

/** fragment_login's eye icon (iv_eye). */
private val MainLayoutBinding.passwordToggle get() = iconView
