/*
 * Runs one of several coroutine bodies chosen by variant. Each constructor fixes the variant and
 * fills the generic target, payload, source, mode and code fields, which that body then casts
 * back. Variant 2 polls the album AI task list once per second and updates scan flags. Variant 3
 * forwards one flow of a group into a shared channel. Variants 4 to 6 stop screen-copy jobs, send
 * a device command or call an endpoint for a view model. Variant 7 and any other value relay BLE
 * disconnect or connect callbacks.
 */
package app.files2

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.dalmerix.cloud.bean.getList
import com.dalmerix.cloud.bean.getName
import com.dalmerix.cloud.bean.getStatus
import com.dalmerix.cloud.bean.setScan
import com.bhm.ble.device.BleDevice
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumAiTaskListResult
import kotlinx.coroutines.CoroutineScope
import app.album.ui.CloudApiCoroutine as ParamsRequestLambda
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ui.Helpers
import app.ble.callback.BleCallbackHolder
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.log.LogHelper

/**
 * Every body reads these six fields. Variant selects the branch, and target, payload and source
 * hold whatever objects that branch casts them back to, so a constructor and the branch it feeds
 * must agree on which slot holds what.
 */
class TaskSuspendLambda private constructor(
    private val variant: Int,
    private val mode: Int,
    private val target: Any?,
    private val payload: Any?,
    private val source: Any?,
    private val code: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(target: Any?, payload: String, mode: Int, variant: Int) :
        this(variant, mode, target, payload, null, 0)

    constructor(payload: Any?, variant: Int) :
        this(variant, 0, null, payload, null, 0)

    /** The launch form of the callers: (payload, continuation slot, variant). */
    constructor(payload: Any?, continuation: Any?, variant: Int) : this(payload, variant)

    /**
     * The continuation argument is ignored, as in the three-argument form above.
     */
    constructor(target: Any?, payload: String, mode: Int, continuation: Any?, variant: Int) :
        this(target, payload, mode, variant)

    /** TelriBexActionViewModel.restartTask's form: (view model, mode, callback, continuation slot). */
    constructor(viewModel: app.telribex.TelriBexActionViewModel, mode: Int, callback: Any?, continuation: Any?) :
        this(5, mode, viewModel, callback, null, 0)

    constructor(viewModel: app.telribex.TelriBexActionViewModel, mode: Int, callback: (Boolean) -> Unit) :
        this(5, mode, viewModel, callback, null, 0)

    /**
     * In the BLE callback form the device goes into target and the callback holder into source;
     * payload must be an Exception for variant 7 and a ByteArray otherwise.
     */
    constructor(
        callbacks: BleCallbackHolder,
        device: BleDevice,
        code: Int,
        mode: Int,
        payload: Serializable,
        variant: Int,
    ) : this(variant, mode, device, payload, callbacks, code)

    /**
     * The flow-merge form is fixed to variant 3. Mode is the index of the flow this instance
     * collects, and all collectors of the group share remaining and channel.
     */
    constructor(flows: Array<Flow<Any?>>, mode: Int, remaining: AtomicInteger, channel: SendChannel<Any?>) :
        this(3, mode, remaining, channel, flows, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            2 -> {
                val fragment = payload as app.album.ui.AlbumAiFragment
                // Returns without polling when the list has no models.
                val aiModels = fragment.binding.recyclerView.models
                    ?.filterIsInstance<AlbumAiModel>() ?: return
                // Becomes true once the poll has waited for a running task
                var rescanned = false
                while (scope.isActive) {
                    val url = app.album.ui.ActionDispatcher(fragment, 3)
                    val params = app.web.AlbumRequestCoroutine(url, null, 3)
                    val response =
                        NetDeferred(scope.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = params))
                            .await() as AlbumAiTaskListResult
                    // An empty list ends polling. The done toast and flag reset happen only if at
                    // least one wait has passed, so an empty first response returns silently.
                    if (response.getList().isEmpty()) {
                        if (rescanned) {
                            for (it in aiModels) {
                                it.setScan(false)
                                it.notifyChange()
                            }
                            LogHelper.showToastRes(R.string.home_album_ai_rescan_done)
                        }
                        return
                    }
                    for (it in aiModels) {
                        val name = it.getName()
                        // A model is marked as scanning only if a task with the same name has
                        // status 1; models with no matching task are cleared.
                        it.setScan(response.getList().firstOrNull { it.getName() == name }
                            ?.getStatus() == 1)
                        it.notifyChange()
                    }
                    // When no task is still at status 1, all flags are cleared and the toast is
                    // shown; otherwise the loop waits one second and polls again.
                    if (response.getList().none { it.getStatus() == 1 }) {
                        for (it in aiModels) {
                            it.setScan(false)
                            it.notifyChange()
                        }
                        LogHelper.showToastRes(R.string.home_album_ai_rescan_done)
                        return
                    }
                    val delayParams = 1.toDuration(DurationUnit.SECONDS)
                    delay(delayParams)
                    rescanned = true
                }
            }

            3 -> {
                val remaining = target as AtomicInteger
                val channel = payload as SendChannel<Any?>
                // Collects one flow; the last finished collector closes the channel
                try {
                    (source as Array<Flow<Any?>>)[mode].collect(
                        FlowCollector { channel.send(IndexedValue(mode, it)) }
                    )
                } finally {
                    // Running in finally means a collector that fails or is cancelled still counts
                    // down. With remaining at 3, the third collector to finish closes the channel.
                    if (remaining.decrementAndGet() == 0) channel.close()
                }
            }

            4 -> {
                val viewModel = payload as app.telribex.ScreenCopyViewModel
                viewModel.connectJob?.cancel(null)
                viewModel.monitorJob?.cancel(null)
                viewModel.reconnectJob?.cancel(null)
                viewModel.reconnectMonitorJob?.cancel(null)
                // The four jobs are cancelled even when there is no session, but then neither
                // disconnect nor releaseAdb runs.
                val connection = viewModel.session ?: return
                telribex.TelriBexManager.disconnect(connection, 3000L)
                adb.AdbManager.releaseAdb()
            }

            5 -> {
                val viewModel = target as app.telribex.TelriBexActionViewModel
                // The callback is invoked with true after sendDeviceCommand returns; if it throws,
                // the callback is not called.
                viewModel.repository.sendDeviceCommand(scope, mode, 2)
                (payload as (Boolean) -> Unit).invoke(true)
            }

            6 -> {
                val viewModel = target as app.telribex.TelriBexActionViewModel
                val url = app.login.MultiActionListener(viewModel.repository, payload as String, mode, 3)
                val params = ParamsRequestLambda(url, null, 25)
                val deferredOrNull =
                    scope.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = params)
                NetDeferred(deferredOrNull).await()
                // completed is set only after the request's await returns normally.
                viewModel.completed.value = true
            }

            7 -> {
                (source as BleCallbackHolder).disconnectedCallback?.invoke(target as BleDevice, code, mode, payload as Exception)
            }

            else -> {
                (source as BleCallbackHolder).connectedCallback?.invoke(target as BleDevice, code, mode, payload as ByteArray)
            }
        }
    }
}
