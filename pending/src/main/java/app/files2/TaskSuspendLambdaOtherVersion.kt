package app.files2

import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.Helpers

/**
 * Kinds 0 and 1 of the R8-merged TaskSuspendLambda, from another version of the app: the account
 * scan submit of DeviceBaseFragment and the transfer-service init of backup.TransferFragment. No
 * file of this tree constructs these kinds, and their screens and request lambdas
 * (DeviceBaseFragment, TransferFragment, RequestParamsLambda, PostRequestLambda, DialogBindLambda,
 * TaskParamsLambda) exist in no file, so this piece stays out of the build (stay_out.txt). The
 * lines stand here as they stood in TaskSuspendLambda.
 */
class TaskSuspendLambdaOtherVersion private constructor(
    private val variant: Int,
    private val mode: Int,
    private val target: Any?,
    private val payload: Any?,
) {

    constructor(mode: Int, path: String, fragment: DeviceBaseFragment) :
        this(0, mode, fragment, path)

    suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                val fragment = target as DeviceBaseFragment
                val path = payload as String
                val url = app.net.http.ServerConfig.baseUrl + "/account/api/scan/v1/submitAccountScan"
                val paramsString = app.login.RequestParamsLambda(path, mode, fragment, 2)
                val params = app.player.PostRequestLambda(url, paramsString, null, 11)
                val deferredOrNull =
                    scope.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = params)
                NetDeferred(deferredOrNull).await()
                // The dialog appears only for mode 1, and only after the request call above has
                // returned.
                if (mode == 1) {
                    CustomDialog.show(app.login.DialogBindLambda(fragment, path, 7))
                        .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                }
            }

            1 -> {
                val fragment = target as app.backup.TransferFragment
                val url = app.net.http.ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/task?opt=init"
                val token = payload as String
                val paramsString = app.backup.TaskParamsLambda(fragment, token, mode, 0)
                val params = app.player.PostRequestLambda(url, paramsString, null, 29)
                val deferredOrNull =
                    scope.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = params)
                NetDeferred(deferredOrNull).await()
                // Set only after the init request call has returned.
                fragment.sharedViewModel().transferTaskReady = true
            }

        }
    }
}
