package app.login

import app.coroutines.SwitchingCoroutine
import app.account.editText
import app.global.AppGlobals
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** LoginPageActions' names of ResetPasswordFragment's two show/hide flags. */
var ResetPasswordFragment.isInputVisible: Boolean
    get() = passwordVisible
    set(value) { passwordVisible = value }
var ResetPasswordFragment.isAddDiskCanceled: Boolean
    get() = confirmVisible
    set(value) { confirmVisible = value }

/** ResetPasswordFragment's load: the account field starts with the device's local user this phone is logged in as. */
class ResetPasswordLoadTask(
    private val fragment: ResetPasswordFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.mainViewModel.localUser?.let { fragment.binding.editText.setText(it.local_account) }
    }
}

/**
 * SwitchingCoroutine kind 1 (LoginPageActions 2, once the new password passed its checks): the device
 * sets the typed local account's password (LoginPageActions 3 fills kid, local_account, local_pwd),
 * then the screen closes.
 */
internal suspend fun CoroutineScope.resetLocalPassword(fragment: ResetPasswordFragment) {
    Post<Unit>(AppGlobals.baseUrl + "/aircloud/v1/local/user/admin/editUser") { LoginPageActions(fragment, 3)(this) }.await()
    LogHelper.showToastRes(R.string.save_success)
    fragment.navigateBack()
}
