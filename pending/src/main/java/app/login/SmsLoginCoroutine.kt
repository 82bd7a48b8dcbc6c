/*
 * Runs the network requests behind the SMS code screen, then moves on by starting fragments
 * through context.hostActivity or by launching further work with launchWithDialog. run picks one
 * of three private suspend paths from type. Each path builds its request from SmsCodeParams or
 * DeviceRequestParams, runs it on Dispatchers.IO through scope.async, and branches on the typed
 * response and on flags read from context. Code checking can chain into a new SmsLoginCoroutine
 * with type 2 or 0 for the same code, so phone login or account closing follows only after a
 * check. Phone login stores the profile and tokens in UserStore, MMKV and the view-model state
 * before it navigates.
 */
package app.login

import android.os.Bundle
import app.account.ModifyPwdFragment
import app.commons2.DevicePortConfig
import app.factory.DeviceFragmentFactory
import app.global.AppGlobals
import app.main.LoginHostFragment
import app.net.http.ServerConfig
import app.rk.RkUserLoginTask
import app.ui2.UserStore
import app.log.LogHelper.Companion.launchWithDialog
import app.util.toast
import com.dalmerix.cloud.bean.CancellationResult
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.EmailRkResult
import com.dalmerix.cloud.bean.ProfileResult
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import y4.b_2

/**
 * Suspend work behind the SMS code screen; [type] selects closing the account (0),
 * checking the entered code (1) or logging in by phone (2).
 */
class SmsLoginCoroutine(
    private val context: ClearRecordInit,
    private val code: String,
    private val type: Int
) {
    /**
     * Only 0 and 1 are matched explicitly, so every other value of type, not just 2, falls through
     * to phone login.
     */
    suspend fun run(scope: CoroutineScope) = when (type) {
        0 -> closeAccount(scope)
        1 -> verifySms(scope)
        else -> loginByPhone(scope)
    }

    private suspend fun closeAccount(scope: CoroutineScope) {
        // An email account goes to the email endpoint; anything else uses the phone endpoint.
        if (!context.isEmail) {
            val url = ServerConfig.baseUrl + "/user/v1/closeAccount"
            // The phone path does not read the response; AccountClosedAction(1) runs as soon as
            // this line returns.
            b_2(scope.async(Dispatchers.IO, block = UrlRequestTask(url, SmsCodeParams(context, code, 1), 3))).O()
            context.showLoadingAndRun(AccountClosedAction(1))
            // Returning here keeps the email request below from also running for phone accounts.
            return
        }

        val url = ServerConfig.baseUrl + "/user/v1/closeAccountByEmail"
        val response = b_2(
            scope.async(Dispatchers.IO, block = UrlRequestTask(url, SmsCodeParams(context, code, 0), 2))
        ).O() as CancellationResult

        // Only the email path checks the result. When status is true it runs
        // AccountClosedAction(0); when it is false it shows reason as a toast and stays on the
        // screen.
        if (response.status) {
            context.showLoadingAndRun(AccountClosedAction(0))
        } else {
            toast(response.reason)
        }
    }

    private suspend fun verifySms(scope: CoroutineScope) {
        // Email and phone checks use different requests and different SmsCodeParams modes, 2 and
        // 3.
        if (context.isEmail) {
            b_2(scope.async(Dispatchers.IO, block = RequestTask(SmsCodeParams(context, code, 2), 13))).O()
        } else {
            val url = ServerConfig.baseUrl + "/account/api/cloud/v1/checkVerifyCodeSMS"
            b_2(scope.async(Dispatchers.IO, block = UrlRequestTask(url, SmsCodeParams(context, code, 3), 5))).O()
        }

        // The countdown is cancelled only after the check line returns, so it keeps running while
        // the request is in flight.
        context.viewModelState().cancelCountDown()

        // This branches on the screen's own type in context, not on this class's type; screen
        // types not listed below do nothing further after the check.
        when (context.type) {
            // Screen types 1 and 2 open a password screen that carries the checked code under
            // SMSCODE. With isModifyPwd set, ModifyPwdFragment also gets the number; otherwise
            // SetPwdFragment gets the screen type as TYPE.
            2, 1 -> {
                if (context.isModifyPwd) {
                    val number = context.number
                    val email = context.isEmail
                    val args = Bundle()
                    args.putString("number", number)
                    args.putString("SMSCODE", code)
                    args.putBoolean("email", email)
                    val f = ModifyPwdFragment()
                    f.arguments = args
                    context.hostActivity.start(f)
                } else {
                    val email = context.isEmail
                    val t = Bundle()
                    t.putString("SMSCODE", code)
                    t.putInt("TYPE", context.type)
                    t.putBoolean("email", email)
                    val f = SetPwdFragment()
                    f.arguments = t
                    context.hostActivity.start(f)
                }
            }

            4 -> {
                // Screen type 4 chains into phone login with the same code, running in
                // launchWithDialog's scope rather than the scope passed in.
                context.launchWithDialog { SmsLoginCoroutine(context, code, 2).run(this) }
            }

            9 -> {
                // Screen type 9 chains into account closing in the same way.
                context.launchWithDialog { SmsLoginCoroutine(context, code, 0).run(this) }
            }

            7 -> {
                val userModel = context.deviceUser
                // Screen type 7 logs in to a device: with DeviceLoginTask when no deviceUser is
                // set, otherwise with RkUserLoginTask for that user.
                if (userModel == null) {
                    context.launchWithDialog(block = DeviceLoginTask(context, 2))
                } else {
                    context.launchWithDialog(block = RkUserLoginTask(context, userModel, 2))
                }
            }
        }
    }

    /**
     * Logs in with the phone code, stores the profile and tokens, then routes by the
     * screen's flags (binding another device / a known device / plain login).
     */
    private suspend fun loginByPhone(scope: CoroutineScope) {
        val url = ServerConfig.baseUrl + "/account/api/cloud/v3/loginByPhone"
        val response = b_2(
            scope.async(Dispatchers.IO, block = UrlRequestTask(url, SmsCodeParams(context, code, 4), 8))
        ).O() as EmailRkResult
        // The constructor arguments are positional, and context.number fills two of them, so
        // reordering them moves the number into different fields.
        val profile = ProfileResult(
            response.phoneAreaCode, response.phone, context.number,
            response.nickName, context.number, response.userId, response.avatar
        )
        context.viewModelState().profile = profile

        // Profile and both tokens are saved before any branch below runs; the access token is also
        // copied into the view-model state.
        UserStore.saveUserInfo(profile)
        MMKV.defaultMMKV().encode("login_token", response.accessToken)
        MMKV.defaultMMKV().encode("refresh_token", response.refreshToken)
        context.viewModelState().token = response.accessToken

        // Branch order matters: bindMoreDevice takes precedence even when context.device is set.
        when {
            context.bindMoreDevice -> {
                // The view-model state must already hold a device here, because the !! throws
                // otherwise.
                val deviceModel = context.viewModelState().device!!
                val args = Bundle()
                args.putSerializable("device", deviceModel)
                args.putInt("fromType", 3)
                context.hostActivity.start(BindDeviceFragment().apply { arguments = args })
            }

            context.device != null -> {
                // A device with isOldFw set logs in through DeviceLoginTask with mode 0; any other
                // device is asked for its init state directly.
                if (context.device!!.isOldFw) {
                    context.launchWithDialog(block = DeviceLoginTask(context, 0))
                } else {
                    AppGlobals.setBaseUrl(
                        "http://${context.device?.ip}:${DevicePortConfig.getInstance().port}"
                    )
                    val response1 = b_2(
                        scope.async(Dispatchers.IO, block = RequestTask(DeviceRequestParams(context, 6), 15))
                    ).O() as CheckInitResult
                    processCheckInit(response1)
                }
            }

            else -> {
                // Plain login records last_login_type as false and clears local mode in the
                // view-model state.
                MMKV.defaultMMKV().encode("last_login_type", false)
                context.viewModelState().isLocalMode = false
                // When the screen came from LoginHostFragment, login_success is posted on the
                // parent fragment manager before navigating to BleDeviceFragment; any other origin
                // pushes Bindkey with empty arguments.
                if (context.fromPage is LoginHostFragment) {
                    context.parentFragmentManager
                        .setFragmentResult("login_success", Bundle.EMPTY)
                    context.navigateToRemote(BleDeviceFragment::class.java, false)
                } else {
                    context.navController.push(Bindkey().apply {
                        arguments = Bundle()
                    })
                }
            }
        }
    }

    /**
     * Copies the check-init flags onto context.device, then picks the next screen. An old device
     * that needs an account reset goes to ResetLocalFragment, and any other old device goes to the
     * factory screen. A newer device with isAdminInit set goes to LocalSetAdminFragment, and all
     * remaining devices go to the factory screen.
     */
    private fun processCheckInit(response1: CheckInitResult) {
        context.device?.adminInit = response1.isAdminInit
        context.device?.needResetAccount = response1.isNeedResetAccount
        context.device?.needResetAccount = response1.needResetAccount
        context.device?.resetToken = response1.resetToken
        if (response1.isOldDevice) {
            if (response1.isNeedResetAccount) {
                // The !! relies on context.device still being set, as it was when loginByPhone
                // chose this path.
                val deviceModel = context.device!!
                val args1 = Bundle()
                // Here the device is put as a Parcelable, unlike the Serializable put in
                // loginByPhone's bind-more-device branch.
                args1.putParcelable("device", deviceModel)
                val fragment = ResetLocalFragment()
                fragment.arguments = args1
                context.hostActivity.start(fragment)
            } else {
                context.hostActivity.start(
                    DeviceFragmentFactory.create(device = context.device)
                )
            }
        } else if (response1.isAdminInit) {
            val deviceModel = context.device
            val args1 = Bundle()
            args1.putParcelable("device", deviceModel)
            val fragment = LocalSetAdminFragment()
            fragment.arguments = args1
            context.hostActivity.start(fragment)
        } else {
            context.hostActivity.start(
                DeviceFragmentFactory.create(device = context.device)
            )
        }
    }
}
