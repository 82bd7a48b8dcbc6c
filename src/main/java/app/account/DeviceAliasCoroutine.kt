/*
 * Suspend block that either closes a device's forwarding alias (kind 0) or registers a new one
 * (kind 1), then mirrors the outcome into AuthFragment's views and device record. Each kind runs
 * its request with async on the IO dispatcher and suspends on the result. Only after that does it
 * toast, dismiss the dialog, update views and call saveLoginDevice. If the await throws, none of
 * those later steps run. The public constructors pick the kind by argument order rather than by an
 * explicit value.
 */
package app.account

import android.view.View
import android.widget.TextView
import app.login.ApiCall
import app.account.AliasParams as RequestParams
import app.account.TokenRequestAction as ForwardRequest
import app.account.CloudApiCall as BackgroundTask
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.global.AppGlobals
import app.log.LogHelper
import ui.Helpers
import app.net.http.ServerConfig
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LatestDomainResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.mime.saveLoginDevice

// kind 0 closes the forwarding alias, kind 1 sets a new one.
class DeviceAliasCoroutine private constructor(
    val kind: Int,
    val fragment: AuthFragment,
    val alias: String,
    val dialog: CustomDialog?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * fragment first selects kind 1, which sets the alias.
     */
    constructor(fragment: AuthFragment, alias: String, dialog: CustomDialog?) : this(1, fragment, alias, dialog)

    /**
     * dialog first selects kind 0, which closes the alias.
     */
    constructor(dialog: CustomDialog?, fragment: AuthFragment, alias: String) : this(0, fragment, alias, dialog)

    /** The retry of SwitchErrorHandler (its continuation slot is unused). */
    constructor(fragment: AuthFragment, alias: String, dialog: CustomDialog?, continuation: Any?) : this(fragment, alias, dialog)

    /**
     * Closing from the screen (AuthSwitchTask): [pwd] the device password typed in [dialog]; a
     * device that asks for none (quickLinkV2, no dialog) is sent an empty one.
     */
    constructor(dialog: CustomDialog?, fragment: AuthFragment, pwd: String?, continuation: Any?) : this(dialog, fragment, pwd ?: "")

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // The trailing 1 and the 14 passed to CloudApiCall are forwarded as they stand.
                val request = ForwardRequest(fragment, alias, 1)
                val deferred = scope.async(Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO), block = BackgroundTask(request, 14))
                // Suspends until the close request finishes. A failure propagates from here, so
                // the toggle and texts below keep their old state.
                DeferredAwaiter(deferred).await()
                LogHelper.toast(R.string.close_success)
                dialog?.dismiss()
                (fragment.binding.toggle as SwitchButton).setCheckedNoEvent(false)
                fragment.binding.layout.visibility = View.GONE
                fragment.binding.stepText.visibility = View.GONE
                fragment.binding.progressText.text = ""
                (fragment.binding.titleText as TextView).text = ""
                // A null device skips both assignments, yet saveLoginDevice is still called and
                // receives null.
                fragment.viewModel.device?.alias = ""
                fragment.viewModel.device?.domain = ""
                saveLoginDevice(fragment.viewModel.device)
            }
            else -> {
                // Waits two seconds before sending the new alias.
                delay(2.toDuration(DurationUnit.SECONDS))
                val url = ServerConfig.baseUrl + "/forward/v1/alias"
                val params = RequestParams(alias, 4)
                val deferred = scope.async(Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO), block = ApiCall(url, params, 19))
                // Throws ClassCastException if the call returns anything other than a
                // LatestDomainResult.
                val result = DeferredAwaiter(deferred).await() as LatestDomainResult
                // fragment.info stores the alias that was requested, while the views and the
                // device below take result.alias from the server's reply.
                fragment.info.alias = alias
                fragment.info.domain = result.domain
                LogHelper.toast(R.string.task_success)
                dialog?.dismiss()
                AppGlobals.copyText("https://" + result.domain)
                fragment.binding.progressText.text = result.alias
                (fragment.binding.titleText as TextView).text = result.alias
                fragment.viewModel.device?.alias = result.alias
                fragment.viewModel.device?.domain = result.domain
                saveLoginDevice(fragment.viewModel.device)
            }
        }
    }
}
