/*
 * Runs as a suspend function object that the device list launches with a coroutine scope, and
 * `kind` picks the work: 0 runs the initialization check and any other value runs the agent
 * request followed by the wake-up screen. The initialization check first scans the local network
 * for a device with the same serial number. It then sends the checkInit request either to the
 * device's local IP or to its remote domain, and shows a guide dialog when neither is available.
 * After the awaited result comes back, it points the global base URL at that same host, copies the
 * result's flags into `model`, and opens the reset, admin setup or device screen.
 */
package app.device3

import ui.glideLoad
import android.os.Bundle
import app.backup.ApiRequestCoroutine
import app.mime.P2pTunnel
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.global.AppGlobals
import app.files2.DeviceScanTask
import app.login.DialogBinder
import app.login.WakeUpFragment
import app.factory.DeviceFragmentFactory
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.DeviceModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeviceInitCheck(
    private val model: DeviceModel,
    private val fragment: BindListFragment,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /** The device list's launch form (DeviceListAction: 0 connect a new-generation device, 1 wake one up). */
    constructor(model: DeviceModel, fragment: BindListFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) :
        this(model, fragment, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            checkInit(scope)
        } else {
            checkEndpoint(scope)
        }
    }

    private suspend fun checkInit(scope: CoroutineScope) {
        // The scan runs on the IO dispatcher, and its result is cast to an array. An empty array,
        // or one with no matching serial number, sends control to the remote branch below.
        val devices: Array<DeviceModel> = withContext(Dispatchers.IO, DeviceScanTask(2, 6)) as Array<DeviceModel>
        // If several scanned devices share the serial number, the first one wins and its IP is
        // used.
        val found = devices.firstOrNull { it.sn == model.sn }
        if (found != null) {
            // Device answered on the local network: talk to it directly by its IP
            model.ip = found.ip
            val baseUrl =
                "http://${model.ip}:${P2pTunnel.instance.port}/aircloud/v1/local/user/checkInit"


            // The request runs in `scope.async` and is awaited at once, so this method suspends
            // until the CheckInitResult arrives. An exception from the request comes out of
            // `await` and skips every step below.
            val checkResult = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = ApiRequestCoroutine(baseUrl, PageAction(fragment, 5), 27)
                )
            ).await() as CheckInitResult

            // The base URL is set only after the check succeeds and before any screen opens, so
            // the next screen's requests go to the host that just answered, without the checkInit
            // path.
            AppGlobals.setBaseUrl("http://" + model.ip + ":" + P2pTunnel.instance.port)
            // Both flags must be true to take the reset path. An old device that needs no reset
            // falls into the else branch and is then marked as not old.
            if (checkResult.isOldDevice && checkResult.isNeedResetAccount) {
                model.isOldDevice = true
                model.isNeedResetAccount = true
                // The reset screen gets `needResetAccount` and `resetToken` through the parcelled
                // model, so they are copied before the bundle is built.
                model.needResetAccount = checkResult.needResetAccount
                model.resetToken = checkResult.resetToken
                val bundle = Bundle().apply { putParcelable("device", model) }
                fragment.openFragment(ResetLocalFragment().apply { arguments = bundle })
            } else {
                // This branch always clears `isOldFw` and `isOldDevice`, whatever the device
                // reported.
                model.isOldFw = false
                model.isOldDevice = false
                model.isAdminInit = checkResult.isAdminInit
                model.isNeedResetAccount = checkResult.isNeedResetAccount
                model.resetToken = checkResult.resetToken
                // A device without an initialized admin goes to admin setup, and only an
                // initialized one reaches the device screen built by the factory.
                if (!checkResult.isAdminInit) {
                    val bundle = Bundle().apply { putParcelable("device", model) }
                    fragment.openFragment(LocalSetAdminFragment().apply { arguments = bundle })
                } else {
                    fragment.openFragment(
                        DeviceFragmentFactory.create(device = model)
                    )
                }
            }
        } else {
            // A device that was not found locally can only be reached remotely when it has a
            // non-empty alias. Otherwise the guide dialog is shown.
            if (model.alias.isNotEmpty()) {
                // Not on the local network: go through the device's remote domain
                val baseUrl = "https://${model.domain}/aircloud/v1/local/user/checkInit"

                val checkResult = DeferredAwaiter(
                    scope.async(
                        glideLoad(Dispatchers.IO, Dispatchers.IO),
                        block = ApiRequestCoroutine(baseUrl, PageAction(fragment, 4), 26)
                    )
                ).await() as CheckInitResult

                AppGlobals.setBaseUrl("https://" + model.domain)
                // These nested checks match the local branch's combined condition, and the early
                // return keeps the common flag updates below from overwriting the reset state.
                if (checkResult.isOldDevice) {
                    if (checkResult.isNeedResetAccount) {
                        model.isOldDevice = true
                        model.isNeedResetAccount = true
                        model.needResetAccount = checkResult.needResetAccount
                        model.resetToken = checkResult.resetToken
                        val bundle = Bundle().apply { putParcelable("device", model) }
                        fragment.openFragment(ResetLocalFragment().apply { arguments = bundle })
                        return
                    }
                }

                model.isOldFw = false
                model.isOldDevice = false
                model.isAdminInit = checkResult.isAdminInit
                model.isNeedResetAccount = checkResult.isNeedResetAccount
                model.resetToken = checkResult.resetToken
                if (!checkResult.isAdminInit) {
                    val bundle = Bundle().apply { putParcelable("device", model) }
                    fragment.openFragment(LocalSetAdminFragment().apply { arguments = bundle })
                    return
                } else {
                    // Unlike the local path, the factory is told `useDomain = true`, which matches
                    // the https base URL set above.
                    fragment.openFragment(
                        DeviceFragmentFactory.create(device = model, useDomain = true)
                    )
                    return
                }
            } else {
                // `requireContext` throws if the fragment is no longer attached when this point is
                // reached after the scan.
                CustomDialog.show(DialogBinder(R.layout.dialog_guide, 2))
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }
        }

    }

    private suspend fun checkEndpoint(scope: CoroutineScope) {
        val baseUrl = "${model.endpoint?.endpoint}/gateway/api/v2/agent"
        // The response is ignored. Awaiting it only makes the wake-up screen wait until the agent
        // request has finished, and a failure here means the screen never opens.
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = ApiRequestCoroutine(baseUrl, DeviceRequestAction2(model, fragment), 0)
            )
        ).await()
        val bundle = Bundle().apply { putParcelable("device", model) }
        fragment.openFragmentDelayed(WakeUpFragment().apply { arguments = bundle }, 1000)
    }
}
