/*
 * Runs the suspending steps behind ResetPasswordFragment2's account field: variant 0 checks
 * whether the account exists, and any other variant sends a code and opens the code entry screen.
 * Each network call is a NetRequestTask started through scope.async on the context returned by
 * glideLoad. Each call is then awaited through DeferredAwaiter, so the coroutine suspends until
 * the reply arrives. The fragment's isEmailMode picks the request kind in both variants, and its
 * type decides whether an existing or a new account may proceed.
 */
package app.login

import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.log.LogHelper as ToastUtils
import app.login.RequestParamsBuilder as SendCodeRequest
import app.verify.VerifyCodeArgs
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.ExistResult
import com.dalmerix.cloud.bean.RegisterResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.glideLoad
class RegisterCheckSuspendLambda(
    @JvmField
    val fragment: ResetPasswordFragment2,
    @JvmField
    val account: String,
    @JvmField
    val variant: Int
) : suspend (CoroutineScope) -> Unit {
    /** The R8 callers' form: (fragment, account, continuation, variant). */
    constructor(fragment: ResetPasswordFragment2, account: String, continuation: kotlin.coroutines.Continuation<*>?, variant: Int) :
        this(fragment, account, variant)

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            // Checks whether the account is registered before requesting a code
            0 -> {
                // Phone mode checks with AccountCheckRequest type 2 and reads an ExistResult.
                // Email mode below uses type 1 and reads a RegisterResult, so each cast must match
                // its mode.
                if (!fragment.isEmailMode) {
                    val context = glideLoad(Dispatchers.IO, Dispatchers.IO)
                    val deferred = scope.async(
                        context,
                        block = NetRequestTask(AccountCheckRequest(account, 2), null, 6)
                    )
                    val result = DeferredAwaiter(deferred).await() as ExistResult
                    // fragment.type 1 needs an account that does not exist yet, and every other
                    // type needs one that does. A phone number that exists under type 1 only shows
                    // a toast, and no code is requested.
                    if (fragment.type == 1) {
                        if (result.isExist) {
                            ToastUtils.showToastRes(R.string.login_phone_already_registered)
                        } else {
                            ResetPasswordFragment2.requestResetCode(fragment, account)
                        }
                    } else if (!result.isExist) {
                        ToastUtils.showToastRes(R.string.login_phone_not_registered)
                    } else {
                        ResetPasswordFragment2.requestResetCode(fragment, account)
                    }
                    // This return keeps the email check below from also running for a phone
                    // account.
                    return
                }
                val context = glideLoad(Dispatchers.IO, Dispatchers.IO)
                val deferred = scope.async(
                    context,
                    block = NetRequestTask(AccountCheckRequest(account, 1), null, 5)
                )
                val result = DeferredAwaiter(deferred).await() as RegisterResult
                // Same rule as the phone branch: type 1 proceeds only when the account is not
                // registered, and other types only when it is.
                if (fragment.type == 1) {
                    if (result.registered) {
                        ToastUtils.showToastRes(R.string.login_already_registered)
                        return
                    }
                    ResetPasswordFragment2.requestResetCode(fragment, account)
                    return
                }
                if (!result.registered) {
                    ToastUtils.showToastRes(R.string.login_not_registered)
                    return
                }
                ResetPasswordFragment2.requestResetCode(fragment, account)
            }
            // Sends the code, then opens the code input screen
            else -> {
                // SendCodeRequest gets mode 0 for email and 1 for phone; its reply is awaited but
                // not read.
                if (fragment.isEmailMode) {
                    val context = glideLoad(Dispatchers.IO, Dispatchers.IO)
                    val deferred = scope.async(
                        context,
                        block = NetRequestTask(SendCodeRequest(account, fragment, 0), null, 7)
                    )
                    DeferredAwaiter(deferred).await()
                } else {
                    val context = glideLoad(Dispatchers.IO, Dispatchers.IO)
                    val deferred = scope.async(
                        context,
                        block = NetRequestTask(SendCodeRequest(account, fragment, 1), null, 8)
                    )
                    DeferredAwaiter(deferred).await()
                }
                // Runs only after the send request's await has returned, so the code screen opens
                // once sending has finished. The account, type, email mode and extra are passed on
                // to it.
                fragment.hostActivity.start(
                    VerifyCodeArgs.create(
                        account,
                        fragment.type,
                        false,
                        false,
                        null,
                        null,
                        fragment.isEmailMode,
                        fragment.extra
                    )
                )
            }
        }
    }
}
