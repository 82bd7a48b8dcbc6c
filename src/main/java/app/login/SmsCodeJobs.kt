package app.login

import android.os.Bundle
import androidx.core.os.bundleOf
import app.account.ModifyPwdFragment
import app.device3.ConnectFragment
import app.device3.UserInfoFragment
import app.device3.UserManagerFragment
import app.fade.RequestBuilder
import app.fade.addParam
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.KvStore
import app.mime.ViewUtils
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.EmailRkResult
import com.drake.net.Net
import com.maning.pswedittextlibrary.MNPasswordEditText
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** SmsCodeFragment's code field (kind 0): a complete code runs the screen's step with it. */
class InitDiskTask(@Suppress("UNUSED_PARAMETER") kind: Int, private val fragment: SmsCodeFragment) :
    MNPasswordEditText.OnTextChangeListener {
    override fun onTextChange(text: String, isComplete: Boolean) {
        if (isComplete) fragment.attachRefreshFragment(null, SmsCodeTask(fragment, text))
    }
}

/** SmsCodeFragment's resend (kind 1): the code goes out again and the countdown restarts. */
class AccountBindCoroutine(
    private val fragment: SmsCodeFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SuspendTask(fragment, null, 3).invoke(scope)
        fragment.startCountdown()
    }
}

/**
 * What a typed code does, by the screen's TYPE: 4 logs in to the cloud with it; 1 (register) and 2
 * (new password) check it and open the password screen; 7 (remove the device from the account, or
 * a user page's user from the device) and 9 (close the account) check it and then do so.
 */
class SmsCodeTask(private val fragment: SmsCodeFragment, private val code: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.type == 4) {
            login()
            return
        }
        post(if (fragment.email) CHECK_EMAIL_CODE else "/account/api/cloud/v1/checkVerifyCodeSMS") {
            if (fragment.email) setParams("email" to fragment.phone, "verifyCode" to code, "operType" to fragment.type)
            else setParams("area" to "86", "phone" to fragment.phone, "verifyCodeSMS" to code, "operType" to fragment.type)
        }
        fragment.mainViewModel.timerTask?.cancel()
        when (fragment.type) {
            // A signed-in user changes the password (ModifyPwdFragment); register and a forgotten
            // password set one (SetPwdFragment).
            1, 2 -> fragment.hostActivity.start(
                if (fragment.type == 2 && fragment.mainViewModel.loginToken.isNotEmpty()) ModifyPwdFragment().apply {
                    arguments = bundleOf("number" to fragment.phone, "SMSCODE" to code, "email" to fragment.email)
                } else SetPwdFragment().apply {
                    arguments = bundleOf("SMSCODE" to code, "TYPE" to fragment.type, "email" to fragment.email)
                })
            7 -> {
                post(ServerConfig.baseUrl + UNBIND_DEVICE) { VerifyActionListener(fragment, 7).invoke(this) }
                if (fragment.deviceUser != null) {
                    // Another user removed by the host: back to the users page, which loads its list again.
                    fragment.hostActivity.popTo(UserInfoFragment::class.java, true)
                    fragment.hostActivity.findFragment(UserManagerFragment::class.java)?.loadUsers()
                    return
                }
                fragment.mainViewModel.device = null
                KvStore.saveLoginDevice(null)
                fragment.hostActivity.onBackPressed()
            }
            9 -> {
                post(ServerConfig.baseUrl + "/user/v1/closeAccount") {
                    addParam("accessToken", fragment.mainViewModel.accessToken)
                    ViewUtils.setJsonBody(this, "verifyCode" to code)
                }
                MMKV.defaultMMKV().encode("login_token", "")
                fragment.mainViewModel.loginToken = ""
                fragment.mainViewModel.profile = null
                KvStore.saveUserInfo(null)
                fragment.hostActivity.onBackPressed()
            }
        }
    }

    /** The cloud login with the code (the source's loginByPhone body; email accounts by their address). */
    private suspend fun login() {
        val result = withContext(Dispatchers.IO) {
            Net.post(ServerConfig.baseUrl + if (fragment.email) SuspendTask2.LOGIN_BY_EMAIL else "/account/api/cloud/v3/loginByPhone") {
                if (fragment.email) ViewUtils.setJsonBody(this, "email" to fragment.phone, "verifyCode" to code)
                else ViewUtils.setJsonBody(this, "area" to "86", "phone" to fragment.phone, "eType" to 0,
                    "verifyCode" to code, "passType" to 1)
            }.execute<EmailRkResult>()
        }
        fragment.mainViewModel.timerTask?.cancel()
        SuspendTask2.saveCloudLogin(fragment, fragment.phone, fragment.email, result)
        LogHelper.showToastRes(R.string.login_success)
        val device = fragment.device
        if (device != null) {
            fragment.mainViewModel.device = device
            KvStore.saveLoginDevice(device)
            fragment.hostActivity.startAlone(ConnectFragment().apply { arguments = Bundle() })
        } else {
            // No device yet: the account's device list opens alone.
            fragment.hostActivity.startAlone(app.device3.BindListFragment().apply { arguments = Bundle() })
        }
    }

    private suspend fun post(path: String, block: RequestBuilder.() -> Unit) {
        withContext(Dispatchers.IO) {
            Net.post(if (path.startsWith("/")) ServerConfig.baseUrl + path else path) { block() }.execute<Unit>()
        }
    }

    companion object {
        /** Paths not in the source (served by stubs/standin/LoginRoutes.kt). */
        const val CHECK_EMAIL_CODE = "/account/api/cloud/v1/checkVerifyCodeEmail"
        const val UNBIND_DEVICE = "/app/api/cloud/v3/unbindDevice"
    }
}
