package app.login

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.device3.BindDeviceFragment
import app.device3.ConnectFragment
import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.mime.P2pTunnel
import app.mime.ViewUtils
import app.util4.isTwoFactorRequired
import app.util4.saveLoginState
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.Net
import com.drake.net.scope.AndroidScope
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * The local login's request body (the device's /aircloud/v1/local/user/login): the account, its
 * password and this app's key (app_uuid) as client_unique_key. Kind 0 is LocalLoginFragment's
 * argument order (key, account, password), 1 SwitchAccountFragment's (account, password, key).
 */
class LoginRequestBlock(
    private val first: String?,
    private val second: String?,
    private val third: String?,
    private val kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        val (key, account, password) = if (kind == 0) Triple(first, second, third) else Triple(third, first, second)
        builder.setParams("local_account" to account, "local_pwd" to password, "client_unique_key" to key)
    }
}

/**
 * The local login screen's request, as a coroutine body (RequestTask(block, null, kind)); kind 4 is
 * the device's local login at AppGlobals.baseUrl, answering the device token (or the two-factor step).
 */
class RequestTask(
    private val block: (RequestBuilder) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        Net.post("/aircloud/v1/local/user/login") { block(this) }.execute<DeviceTokenResult>()
}

/** Saves the login and goes on (saveLoginState), or opens the two-factor step the device asks for. */
private suspend fun finishLocalLogin(
    fragment: BaseFragment, result: DeviceTokenResult, ip: String, account: String, password: String,
    remember: Boolean, switchAccount: Boolean, addAccount: Boolean,
) {
    val kept = if (remember) password else ""
    if (result.isTwoFactorRequired()) {
        fragment.hostActivity.start(TwoFactorFragment().apply {
            arguments = bundleOf(
                "tempToken" to result.temp_token, "contact" to result.two_factor_contact,
                "contactType" to result.two_factor_contact_type, "area" to result.two_factor_area,
                "ip" to ip, "account" to account, "pwdToRemember" to kept,
                "switchAccount" to switchAccount, "addAccount" to addAccount,
                "device" to (fragment as? LocalLoginFragment)?.device,
            )
        })
        return
    }
    saveLoginState(fragment.requireActivity() as MainActivity, fragment.requireAppContext(), fragment.mainViewModel,
        result.kid, ip, account, kept, switchAccount, addAccount, switchAccount, LoginResultCallback(1, fragment))
}

/**
 * The login screens' jobs R8 merged under this name: LocalLoginFragment's login (loginLocal: the
 * device at ip, port 8000 then 18001, with the account and password; the password is kept in the
 * history when "remember" is ticked) and, kind 2, SetPwdFragment's first focus on the password field.
 */
class LoginTask private constructor(
    private val target: Any,
    private val ip: String?,
    private val account: String?,
    private val password: String?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(ip: String, fragment: LocalLoginFragment, account: String, password: String,
                @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) : this(fragment, ip, account, password, 0)

    constructor(fragment: SetPwdFragment, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, kind: Int) :
        this(fragment, null, null, null, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 2) {
            val fragment = target as SetPwdFragment
            kotlinx.coroutines.delay(100L)
            val field = fragment.binding.listView as com.dalmerix.cloud.ui.widget.ClearableEditText
            field.requestFocus()
            fragment.showKeyboard(field)
            return
        }
        val fragment = target as LocalLoginFragment
        val key = MMKV.defaultMMKV().decodeString("app_uuid", "") ?: ""
        val result = fragment.loginWithFallbackPorts(scope, ip!!, key, account!!, password!!) as DeviceTokenResult
        finishLocalLogin(fragment, result, ip, account, password, fragment.binding.ivRemember.isSelected,
            false, fragment.addAccount)
    }
}

/**
 * SwitchAccountFragment's switch to a saved account ([model], at [ip]); [password] is what the user
 * typed in the prompt (null when the saved one is used) and [dialog] that prompt, closed on success.
 */
class SwitchAccountJob(
    private val ip: String,
    private val fragment: SwitchAccountFragment,
    private val account: String,
    private val pwd: String,
    private val dialog: CustomDialog?,
    private val password: String?,
    private val model: RemLocalModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val key = MMKV.defaultMMKV().decodeString("app_uuid", "") ?: ""
        val (body, _) = fragment.loginWithFallbackPorts(scope, ip, account, pwd, key)
        val envelope = JSONObject(body)
        if (envelope.optInt("error_code") != 0) throw IllegalStateException(envelope.optString("error_msg"))
        val result = Json { ignoreUnknownKeys = true }
            .decodeFromString(DeviceTokenResult.serializer(), envelope.getJSONObject("data").toString())
        dialog?.dismiss()
        finishLocalLogin(fragment, result, ip, account, pwd, model.pwd.isNotEmpty(), true, false)
    }
}

/**
 * The login screens' result handlers: kind 0 LocalLoginFragment's failure handler (the scope's
 * catch: LambdaDispatcher2 kind 0, the error code's text or the switch-fail dialog);
 * kind 1 the step after a saved login: the connect screen, in place of every screen open before
 * (a switched or added account starts anew, not over the last one's screens); a user signed in to
 * the cloud who logged in to a device being added gets its bind page instead (fromType 3: the
 * device and the account), as after setting a new device's admin.
 */
class LoginResultCallback(private val kind: Int, private val fragment: Fragment) :
    Function0<Unit>, Function2<AndroidScope, Throwable, Unit> {
    override fun invoke() {
        val host = (fragment as BaseFragment).hostActivity
        val device = fragment.arguments?.getParcelable<DeviceModel>("device")
        val next = if (device != null && fragment.mainViewModel.loginToken.isNotEmpty()) BindDeviceFragment().apply {
            arguments = Bundle().apply { putSerializable("device", device); putInt("fromType", 3) }
        } else ConnectFragment().apply { arguments = Bundle() }
        host.startAlone(next)
    }

    /** Kind 0 is the first commit's LambdaDispatcher2 kind 0 (the local login's failure handler). */
    override fun invoke(scope: AndroidScope, e: Throwable) {
        LambdaDispatcher2(0, fragment).invoke(scope, e)
    }
}

/**
 * LocalLoginFragment's title-bar and field clicks: 0 the help icon's popup (the login guide and
 * feedback rows, PopupActionListener 0 and 1), 1 shows or hides the password (the eye icon).
 */
class LoginClickListener(private val fragment: LocalLoginFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            val content = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.popup_login_help, null)
            val popup = PopupWindow(content, -2, -2, true)
            ViewUtils.setOnClickAction(content.findViewById(R.id.tv_guide), PopupActionListener(popup, fragment, 0))
            ViewUtils.setOnClickAction(content.findViewById(R.id.tv_feedback), PopupActionListener(popup, fragment, 1))
            popup.showAsDropDown(view)
            return
        }
        view.isSelected = !view.isSelected
        val field = fragment.binding.etPwd
        field.inputType = InputType.TYPE_CLASS_TEXT or
            if (view.isSelected) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        field.setSelection(field.text.toString().length)
    }
}

/**
 * TwoFactorFragment's device requests (DeviceTokenCoroutine): [kind] 16 sends the code to the
 * account's contact, 17 checks the typed code and answers the device token. Their paths are not in
 * the source (chosen beside the device's local login).
 */
class CoroutineApplier(
    private val block: (RequestBuilder) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        if (kind == 16) Net.post(SEND_CODE) { block(this) }.execute<Unit>()
        else Net.post(LOGIN) { block(this) }.execute<DeviceTokenResult>()

    companion object {
        const val SEND_CODE = "/aircloud/v1/local/user/2fa/sendCode"
        const val LOGIN = "/aircloud/v1/local/user/2fa/login"
    }
}

/**
 * SwitchAccountFragment's password prompt (DialogBinder3 0), OK: the saved account [model] is
 * switched to with the typed password; the prompt closes once the switch succeeds.
 */
class ClickActionHandler(
    private val fragment: SwitchAccountFragment,
    private val model: RemLocalModel,
    private val input: android.widget.EditText,
    private val dialog: CustomDialog,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.hideKeyboard()
        fragment.switchAccount(model, input.text.toString(), dialog)
    }
}
