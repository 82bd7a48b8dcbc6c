package app.login

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.net.Net
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** SetPwdFragment's fields: the password (et_pwd) and its confirmation (et_confirm). */
private val SetPwdFragment.password get() = binding.listView as ClearableEditText
private val SetPwdFragment.confirm get() = binding.container as ClearableEditText

/**
 * SetPwdFragment's clicks: 0 and 1 show or hide the password / the confirmation, 2 submits: both
 * must match and keep the rule (8 to 16 characters), then the account (the number or address the
 * code went to, kept as login_phone) is registered (TYPE 1) or gets the new password (TYPE 2) with
 * the code, and the screens go back to the login.
 */
class AnimAction(private val fragment: SetPwdFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0, 1 -> {
                val field: EditText = if (kind == 0) fragment.password else fragment.confirm
                view.isSelected = !view.isSelected
                field.inputType = InputType.TYPE_CLASS_TEXT or
                    if (view.isSelected) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
                field.setSelection(field.text.toString().length)
            }
            else -> {
                val pwd = fragment.password.text.toString()
                if (pwd != fragment.confirm.text.toString()) {
                    LogHelper.showToastRes(R.string.login_set_password_not_match)
                    return
                }
                if (pwd.length !in 8..16 || pwd.none { it.isDigit() } || pwd.none { it.isLetter() }) {
                    LogHelper.showToastRes(R.string.login_set_password_contain)
                    return
                }
                fragment.hideKeyboard()
                val account = MMKV.defaultMMKV().decodeString("login_phone", "") ?: ""
                val email = fragment.isEmail
                val variant = (if (fragment.type == 1) 0 else 2) + if (email) 0 else 1
                val params = if (email) LoginParams(account, pwd, fragment, variant) else LoginParams(pwd, account, fragment, variant)
                val path = when (variant) {
                    0 -> REGISTER_BY_EMAIL
                    1 -> REGISTER_BY_PHONE
                    2 -> "/account/api/cloud/v2/resetByEmail"
                    else -> "/account/api/cloud/v1/resetByPhone"
                }
                fragment.attachRefreshFragment(null) {
                    withContext(Dispatchers.IO) {
                        @Suppress("UNCHECKED_CAST")
                        Net.post(ServerConfig.baseUrl + path) { (params as (Any?) -> Any?)(this) }.execute<Unit>()
                    }
                    fragment.hostActivity.popTo(LoginFragment::class.java, false)
                }
            }
        }
    }

    companion object {
        /** Register paths, not in the source (stubs/standin/LoginRoutes.kt). */
        const val REGISTER_BY_EMAIL = "/account/api/cloud/v3/registerByEmail"
        const val REGISTER_BY_PHONE = "/account/api/cloud/v3/registerByPhone"
    }
}

/** SetPwdFragment's two fields (0, 1): the submit button is on while both hold text. */
class ShellTextWatcher(private val fragment: SetPwdFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        (fragment.binding.nameInput as AppCompatButton).isEnabled =
            fragment.password.text?.isNotEmpty() == true && fragment.confirm.text?.isNotEmpty() == true
    }
}
