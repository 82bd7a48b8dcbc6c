/*
 * Sends the two-factor code, then either continues to account binding or saves the login. run
 * sends type 0 to the check-code request and every other value to the TOTP request. Both paths run
 * their request on Dispatchers.IO with a fresh SupervisorJob and read all other inputs from the
 * TwoFactorFragment. Both catch ResponseException: tag 12024 returns to login with switchAccount,
 * and any other exception is rethrown to the caller.
 */
package app.login

import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.bean.TwoFactorTotpResult
import com.dalmerix.cloud.ui.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import y4.b_2

/**
 * Suspend work behind the two-factor verification screen; [type] selects the
 * check-code request (0) or the TOTP request (other values).
 */
class TwoFactorCoroutine(
    private val context: TwoFactorFragment,
    private val code: String,
    private val type: Int
) {
    suspend fun run(scope: CoroutineScope) {
        when (type) {
            0 -> verifyCheck(scope)
            else -> verifyTotp(scope)
        }
    }

    private suspend fun verifyCheck(scope: CoroutineScope) {
        try {
            // Because a fresh SupervisorJob is passed as the async job's parent, the job is not a
            // child of scope, so its failure does not cancel scope.
            b_2(
                scope.async(Dispatchers.IO + SupervisorJob(), block = RequestTask(TwoFactorParams(context, code, 0), 18))
            ).O()

            // The binding screen is started only if the request line returns without throwing; it
            // receives the fragment's stored login fields.
            context.hostActivity.start(AccountBindHelper.build(
                context.contact, context.contactType, context.area, context.ip,
                context.account, context.pwdToRemember, context.loginExtra,
                context.switchAccount, context.addAccount
            ))
        } catch (e: ResponseException) {
            if (e.tag == 12024) {
                LoginNavigator.navigateToLogin(context, context.switchAccount)
            } else {
                throw e
            }
        }
    }

    private suspend fun verifyTotp(scope: CoroutineScope) {
        try {
            val response = b_2(
                scope.async(Dispatchers.IO + SupervisorJob(), block = RequestTask(TwoFactorParams(context, code, 1), 19))
            ).O() as TwoFactorTotpResult
            // The cast throws ClassCastException if this fragment is hosted by any activity other
            // than MainActivity.
            val mainActivity = context.requireActivity() as MainActivity
            // Login state is saved with the kid from the TOTP response, and ActionRunner(2,
            // context) is passed as the final argument.
            LoginNavigator.saveLoginState(
                mainActivity, context.requireAppContext(), context.viewModelState(),
                response.kid, context.account, context.pwdToRemember, context.loginExtra,
                context.switchAccount, context.addAccount, context.switchAccount,
                ActionRunner(2, context)
            )
        } catch (e: ResponseException) {
            if (e.tag == 12024) {
                LoginNavigator.navigateToLogin(context, context.switchAccount)
            } else {
                throw e
            }
        }
    }
}
