package app.login

import app.net.http.ServerConfig
import com.drake.net.Net
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** SetPwdFragment's clicks (0, 1: show or hide a field; 2: check and submit) are the first commit's PasswordFieldListener. */
typealias AnimAction = PasswordFieldListener

/** SetPwdFragment's two fields' watcher (the button is on while both hold text) is the first commit's InputWatcher2. */
typealias ShellTextWatcher = InputWatcher2

/**
 * AsyncActionJob kind 1 (PasswordFieldListener 2, once the password passed its checks): the account
 * (the number or address the code went to, kept as login_phone) is registered (TYPE 1) or gets the
 * new password (TYPE 2) with the code, and the screens go back to the login.
 */
internal suspend fun SetPwdFragment.submitPassword(pwd: String) {
    val account = MMKV.defaultMMKV().decodeString("login_phone", "") ?: ""
    val email = isEmail
    val variant = (if (type == 1) 0 else 2) + if (email) 0 else 1
    val params = if (email) LoginParams(account, pwd, this, variant) else LoginParams(pwd, account, this, variant)
    val path = when (variant) {
        0 -> REGISTER_BY_EMAIL
        1 -> REGISTER_BY_PHONE
        2 -> "/account/api/cloud/v2/resetByEmail"
        else -> "/account/api/cloud/v1/resetByPhone"
    }
    withContext(Dispatchers.IO) {
        @Suppress("UNCHECKED_CAST")
        Net.post(ServerConfig.baseUrl + path) { (params as (Any?) -> Any?)(this) }.execute<Unit>()
    }
    hostActivity.popTo(LoginFragment::class.java, false)
}

/** Register paths, not in the source (stubs/standin/LoginRoutes.kt). */
const val REGISTER_BY_EMAIL = "/account/api/cloud/v3/registerByEmail"
const val REGISTER_BY_PHONE = "/account/api/cloud/v3/registerByPhone"
