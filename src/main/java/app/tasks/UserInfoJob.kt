package app.tasks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.CloudApiCall
import app.account.DeviceSettingsClickHandler
import app.account.LocalAccountFragment
import app.login.RequestAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.TwoFactorVerifyCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The account safety screen's reload of the local user (CloudApiCall 0, body DeviceSettingsClickHandler
 * [bodyKind]): the model keeps it, and the cloud account row shows the bound phone once there is one
 * (as the screen's initData does); then its two-step state (CloudApiCall 1, the same body) shows in the 2FA row.
 */
suspend fun reloadLocalUser(fragment: LocalAccountFragment, bodyKind: Int) {
    val user = withContext(Dispatchers.IO, CloudApiCall(DeviceSettingsClickHandler(fragment, bodyKind), null, 0)) as LocalUserModel
    fragment.mainViewModel.localUser = user
    // The screen's load runs on an IO scope (launchIO): its rows are set on the main thread.
    withContext(Dispatchers.Main) {
        if (user.cloud_phone.isNotEmpty()) {
            (fragment.binding.tvCloud as TextView).text = user.cloud_phone
            (fragment.binding.tvCloud as TextView).setTextColor(fragment.requireContext().getColor(R.color.black))
            (fragment.binding.arrowCloud as ImageView).visibility = View.GONE
        }
    }
    val twoFactor = withContext(Dispatchers.IO, CloudApiCall(DeviceSettingsClickHandler(fragment, bodyKind), null, 1)) as TwoFactorVerifyCheck
    withContext(Dispatchers.Main) {
        fragment.binding.tvTwoFa.setText(if (twoFactor.enabled) R.string.local_account_two_factor_on else R.string.local_account_two_factor_off)
    }
}

/**
 * A scan brought [token] to the account safety screen ([kind] 6): the local user's cloud account is
 * bound with it (bindCloudAccount with RequestAction 3's body), then the user is read again.
 */
class UserInfoJob(
    private val fragment: LocalAccountFragment,
    private val token: String?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, app.album.ui.CloudApiCoroutine(RequestAction(fragment, 3, token), null, 26))
        reloadLocalUser(fragment, 8)
    }
}
