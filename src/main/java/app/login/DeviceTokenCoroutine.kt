/*
 * Runs one of two device verification requests off the main thread and hands the outcome to a
 * TwoFactorFragment. caseId 0 awaits a request built from VerifyParamsBuilder case 0 and then
 * calls onVerifySuccess. Any other caseId awaits case 1, expects a DeviceTokenResult and stores
 * the login through saveLoginState, using its kid, the fragment's account fields and a
 * LoginResultCallback. Both branches share one error rule: a ResponseException tagged 12024 sends
 * the user to the login screen, and every other failure propagates out of invoke.
 */
package app.login

import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import app.util4.navigateToLogin
import app.util4.saveLoginState

/**
 * Implements a suspend function type, so an instance is passed directly as a coroutine block;
 * caseId picks the branch and also the VerifyParamsBuilder case.
 */
class DeviceTokenCoroutine(
    val fragment: TwoFactorFragment,
    val account: String,
    val caseId: Int
) : suspend (CoroutineScope) -> Unit {
    /** The callers' R8 form, with the continuation slot (always null) before caseId. */
    constructor(fragment: TwoFactorFragment, account: String, continuation: Any?, caseId: Int) : this(fragment, account, caseId)


    override suspend fun invoke(scope: CoroutineScope) {
        if (caseId == 0) {
            try {
                val verifyParamsBuilder = VerifyParamsBuilder(fragment, account, 0)
                // Passing a new SupervisorJob replaces the scope's job as parent, so the request
                // runs on IO detached from the scope's cancellation; its failure reaches this code
                // only through await.
                val deferred = DeferredAwaiter(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = CoroutineApplier(
                            verifyParamsBuilder,
                            null,
                            16
                        )
                    )
                )
                deferred.await()
                fragment.onVerifySuccess()
            } catch (e: ResponseException) {
                // Only this error code sends the user back to login; others propagate
                if (e.tag != 12024) {
                    throw e
                } else {
                    fragment.let { navigateToLogin(it, fragment.switchAccount) }
                }
            }
        } else {
            try {
                val verifyParamsBuilder2 = VerifyParamsBuilder(fragment, account, 1)
                val deferred2 = DeferredAwaiter(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = CoroutineApplier(
                            verifyParamsBuilder2,
                            null,
                            17
                        )
                    )
                )
                // A result of any other type throws ClassCastException, which the
                // ResponseException handler below does not catch.
                val result = deferred2.await() as DeviceTokenResult
                // requireActivity throws if the fragment is no longer attached, and the cast
                // assumes the fragment lives in MainActivity.
                val mainActivity = fragment.requireActivity() as MainActivity
                saveLoginState(
                    mainActivity,
                    fragment.requireAppContext(),
                    fragment.getMainViewModel(),
                    result.kid,
                    fragment.ip,
                    fragment.account,
                    fragment.pwdToRemember,
                    fragment.switchAccount,
                    fragment.addAccount,
                    fragment.switchAccount,
                    LoginResultCallback(1, fragment)
                )
            } catch (e: ResponseException) {
                if (e.tag != 12024) {
                    throw e
                } else {
                    fragment.let { navigateToLogin(it, fragment.switchAccount) }
                }
            }
        }
    }
}
