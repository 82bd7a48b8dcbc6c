package app.account

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.ApiCall
import app.login.DialogBinder3
import app.mime.ViewUtils
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.drake.net.internal.NetDeferred
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** The account server's QR sign-in steps (chosen: not in the source). */
private const val QR_SCANNED = "/account/api/cloud/v3/qrLogin/scan"
private const val QR_CANCEL = "/account/api/cloud/v3/qrLogin/cancel"
private const val QR_CONFIRM = "/account/api/cloud/v3/qrLogin/confirm"

/**
 * Signing another device in with the phone's cloud account by its QR code ([clientId], the Me tab's
 * scan): 1 tells the account server the code was scanned, then asks the user (DialogBinder3 7);
 * 2 the user declined, 3 the user allowed it.
 */
fun BaseFragment.launchCoroutineTask(kind: Int, clientId: String?) {
    val fragment = this
    LogHelper.launch(this, null, {
        val path = when (kind) {
            1 -> QR_SCANNED
            2 -> QR_CANCEL
            else -> QR_CONFIRM
        }
        NetDeferred(async(Dispatchers.IO, block = ApiCall(ServerConfig.baseUrl + path, { b: RequestBuilder ->
            RequestHelper.addParam(b, "accessToken", fragment.mainViewModel.loginToken)
            ViewUtils.setJsonBody(b, Pair("clientID", clientId))
        }, 3))).await()
        when (kind) {
            1 -> CustomDialog.show(DialogBinder3(fragment, clientId, 7)).setCancelable(false)
                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            3 -> LogHelper.toast(R.string.task_success)
        }
    }, 7)
}
