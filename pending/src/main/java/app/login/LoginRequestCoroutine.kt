/*
 * Logs in to a server chosen from the account text, then either opens the two-factor screen or
 * saves the login state. An account containing a dot is treated as a host. If the host ends in
 * ":digits", it is requested directly over http and that port is stored on the tunnel instance.
 * Otherwise the fragment's fallback-port login supplies both the result and the base URL. Any
 * other account is resolved as an alias through the configured server, and the returned domain is
 * used over https.
 */
package app.login

import app.mime.P2pTunnel
import app.global.AppGlobals
import app.net.http.HttpClient
import app.net.http.RequestDeferred
import app.net.http.ServerConfig
import app.security.SpanUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import java.util.regex.Pattern
import app.util4.isTwoFactorRequired
import app.util4.saveLoginState

/**
 * The function extends CoroutineScope because the alias lookup starts its request with async on
 * this scope.
 */
internal suspend fun CoroutineScope.loginRequestCoroutine(
    account: String,
    fragment: SwitchAccountFragment,
    areaCode: String,
    channel: String,
    loadingDialog: CustomDialog?,
    password: String?,
    localModel: RemLocalModel,
) {
    // Each branch below assigns both values exactly once, so the shared steps always get a result
    // together with the base URL it came from.
    val result: DeviceTokenResult
    val baseUrl: String
    val mmkv = MMKV.defaultMMKV()
    // The UUID may be null when nothing is stored under the key; it is passed on unchanged.
    val appUuid = mmkv.decodeString("app_uuid")
    if (account.contains(".")) {
        // A host with an explicit port is used directly over http
        val pattern = Pattern.compile(".*:\\d+$")
        // matches() tests the whole string, so "a.b:8080" matches, while "a.b" and "a.b:80x" do
        // not.
        val isPortSuffix = pattern.matcher(account).matches()
        if (isPortSuffix) {
            // The pattern guarantees that only digits follow the last colon.
            P2pTunnel.instance.port = account.substringAfterLast(':').toInt()
            baseUrl = "http://$account"
            result = fragment.requestLogin(
                this,
                baseUrl,
                appUuid,
                areaCode,
                channel,
            )
        } else {
            // The first element of the pair is the login result, and the second is the base URL
            // that produced it.
            val pair = fragment.loginWithFallbackPorts(
                this,
                account,
                appUuid,
                areaCode,
                channel,
            )
            result = pair.first
            baseUrl = pair.second
        }
    } else {
        // Anything else is an alias that is resolved to the latest domain first
        val aliasUrl = ServerConfig.baseUrl + "/forward/v1/alias"
        // The lookup runs on the IO dispatcher, and await suspends this coroutine until the domain
        // arrives.
        val alias = RequestDeferred(
            async(Dispatchers.IO) {
                HttpClient.get<LatestDomainResult>(aliasUrl, null) {
                    setParams("alias" to account)
                }
            }
        ).await()

        baseUrl = "https://${alias.domain}"
        result = fragment.requestLogin(
            this,
            baseUrl,
            appUuid,
            areaCode,
            channel,
        )
    }

    // The loading dialog is dismissed and a brief pause follows before any new screen is started.
    if (loadingDialog != null) {
        loadingDialog.dismiss()
        delay(60)
    }

    // The base URL is applied before branching, so both the two-factor screen and the saved login
    // use the server that answered.
    AppGlobals.applyBaseUrl(baseUrl)
    if (result.isTwoFactorRequired()) {
        // The stored password from localModel is forwarded only when no password argument was
        // given; an explicit password is replaced by an empty string.
        fragment.startFragment(
            SpanUtils.newTwoFactorFragment(
                result.temp_token,
                result.two_factor_contact,
                result.two_factor_contact_type,
                result.two_factor_area,
                account,
                areaCode,
                if (password == null) localModel.pwd else "",
                true,
                false,
                result.trusted_device,
            )
        ) // 跳转到验证码页面
        // Returning here leaves the login state unsaved until the verification screen completes.
        return
    }

    // The saving step uses the same password rule as the two-factor branch.
    saveLoginState(
        fragment.requireActivity() as MainActivity,
        fragment.requireContext(),
        fragment.mainViewModel,
        result.kid,
        account,
        areaCode,
        if (password == null) localModel.pwd else "",
        true,
        false,
        true,
    ) { code, _ ->
        when (code) {
            // Only this callback code leads to the server switch screen; every other code is
            // ignored.
            Config.LOGIN_VERIFY_INTO_APP -> {
                fragment.hostActivity.start(SwitchServerFragment.newInstance())
            }
        }
    }
}
