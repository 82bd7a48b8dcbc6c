/*
 * A coroutine lambda whose behaviour is chosen by the integer kind. invoke makes a fresh instance
 * through create, and invokeSuspend then dispatches on kind. Most kinds send a blocking POST
 * through performRequest and convert the response into a typed result. The other kinds filter a
 * Bluetooth scan result against configured names, launch a weekly schedule coroutine in a view
 * model's scope, or check whether a task list has any task with status 0 or 1. The fields state
 * and block carry each kind's inputs: for request kinds, state becomes the calling scope and block
 * a lambda that configures the request builder.
 */
package app.storage

import app.ble.BleScanner
import app.ble.log.BleLog
import app.ble3.BleManager
import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.bhm.ble.device.BleDevice
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.CheckFavoResult
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.FileAttrModel
import com.dalmerix.cloud.bean.FileExistResult
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.McTaskModel
import com.dalmerix.cloud.bean.StatusInt
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.bean.StorageStageResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.UuidListResult
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.reflect.typeOf
import app.fade.RequestBuilder
import app.security.ResponseConverter
import app.util2.toMyType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.device.ui.WeekScheduleCoroutine
import app.repeat.RepeatDaysSheet as TimerScreen
import app.socket2.SocketWeek as WeekItem
import kotlinx.coroutines.CoroutineExceptionHandler
import app.global.AppGlobals
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB

/**
 * state is a var so that create can fill it after construction; block and kind stay fixed for the
 * instance and all of its copies.
 */
class CloudApiContinuation(
    private var state: Any?,
    private val block: Any?,
    private val kind: Int
) : (CoroutineScope, Continuation<Any?>) -> Any? {

    /**
     * Leaves state null; create sets it to the invoking scope for every kind except 13, 14 and 16.
     */
    constructor(block: Any?, kind: Int) : this(null, block, kind)

    /** The launch form with the R8 continuation slot (state, block, null, kind). */
    constructor(state: Any?, block: Any?, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(state, block, kind)

    // Sends a POST to the given path on the calling scope and converts the body to T
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> performRequest(path: String): T {
        // For request kinds, state must already hold the scope that create stored, or this cast
        // throws.
        val scope = state as CoroutineScope
        val request = scope.newPrimaryBuilder()
        val builderAction = block as (RequestBuilder) -> Unit
        request.setPath(path)
        // The path, the numeric method code and the body setup are applied first, and the caller's
        // builder action runs after them, so it can change any of these defaults.
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        builderAction(request)
        val context: Context = AppGlobals.appContext
        val httpRequest = request.buildRequest(T::class.java, request.requestBuilder)
        // execute is synchronous, so the calling thread blocks until the response arrives.
        val response = request.client.newCall(httpRequest).execute()
        // Cancellation and network exceptions are rethrown unchanged; any other failure during
        // conversion is wrapped in a ConvertException that carries the response.
        try {
            // typeOf works here because T is reified, so generic arguments of the result type
            // reach the converter.
            return ResponseConverter.converterOf(response.request).convert(typeOf<T>().toMyType(false), response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Each wrapper below fixes one gateway path and one result type; the Unit variants still run
     * the converter but return nothing.
     */
    private fun requestProxyV2(): Unit {
        return performRequest<Unit>("/gateway/api/v2/proxy")
    }

    private fun rebootDevice(): Unit {
        return performRequest<Unit>("/gateway/api/v1/device/dev/admin_reboot")
    }

    private fun requestThumbUrls(): ThumbResult {
        return performRequest<ThumbResult>("/gateway/api/v1/file/downloadUrls")
    }

    private fun isFileExist(): FileExistResult {
        return performRequest<FileExistResult>("/gateway/api/v1/basic/file/is_exist")
    }

    private fun checkFavorite(): CheckFavoResult {
        return performRequest<CheckFavoResult>("/gateway/api/v1/basic/file/is_favo")
    }

    private fun getFileAttr(): FileAttrModel {
        return performRequest<FileAttrModel>("/gateway/api/v1/basic/file/get_file_attr")
    }

    private fun getFileList(): FilePageResult {
        return performRequest<FilePageResult>("/gateway/api/v1/basic/file/get_list")
    }

    private fun deleteTask(): Unit {
        return performRequest<Unit>("/gateway/api/v1/basic/task/delete_task")
    }

    private fun stopTask(): Unit {
        return performRequest<Unit>("/gateway/api/v1/basic/task/stop_task")
    }

    private fun waitTask(): Unit {
        return performRequest<Unit>("/gateway/api/v1/basic/task/wait_task")
    }

    private fun addTask(): Unit {
        return performRequest<Unit>("/gateway/api/v1/basic/task/add_task")
    }

    private fun getSpace(): StatusInt {
        return performRequest<StatusInt>("/gateway/api/v1/efs/space/get")
    }

    private fun onScanResult(): Any? {
        // A null scan result skips all filtering and reporting; the method always returns Unit.
        val scanResult = state as ScanResult?
        if (scanResult != null) {
            val scanner = block as BleScanner
            val name = scanResult.device?.name
            val device = BleDevice(
                scanResult.device,
                name,
                scanResult.device?.address,
                scanResult.rssi,
                scanResult.timestampNanos,
                scanResult.scanRecord?.bytes,
                null,
                scanResult.scanRecord?.serviceUuids
            )
            BleLog.d(device.toString())
            // When no names are configured, size is 0 and every scanned device is reported.
            val size = BleManager.instance.bleConfig?.scanDeviceNames?.size ?: 0
            if (size > 0) {
                // With a name filter present, devices whose name is null or empty are never
                // reported.
                if (!name.isNullOrEmpty()) {
                    val names = BleManager.instance.bleConfig?.scanDeviceNames
                    if (names != null) {
                        // A name filter either matches loosely or must be equal, ignoring case
                        for (filterName in names) {
                            val options = BleManager.instance.bleConfig
                            val matched = (options != null && options.d &&
                                name.uppercase(Locale.ROOT).contains(filterName.uppercase(Locale.ROOT))) ||
                                name.uppercase(Locale.ROOT) == filterName.uppercase(Locale.ROOT)
                            if (matched) {
                                BleScanner.onDeviceFound(scanner, device)
                            }
                        }
                    }
                }
            } else {
                BleScanner.onDeviceFound(scanner, device)
            }
        }
        return Unit
    }

    private fun loadWeek(): Any? {
        val viewModel = (state as TimerScreen).viewModel
        val week = (block as WeekItem).value
        // The launch does not wait for the schedule coroutine; the method returns Unit at once.
        viewModel.viewModelScope.launch(
            block = WeekScheduleCoroutine(viewModel, week, null, 1) as suspend CoroutineScope.() -> Unit
        )
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun hasRunningTask(): Any? {
        // A null list throws at !!; an empty list gives false, and any task with status 0 or 1
        // gives true.
        val tasks = block as List<McTaskModel>?
        return tasks!!.any { it.status == 0 || it.status == 1 }
    }

    /**
     * Kinds 13, 14 and 16 read their inputs from the existing state and block, so value is ignored
     * for them. Every other kind receives value, which is the scope, as its state.
     */
    fun create(value: Any?): CloudApiContinuation = when (kind) {
        13, 14, 16 -> CloudApiContinuation(state, block, kind)
        else -> CloudApiContinuation(block, kind).also { it.state = value }
    }

    /**
     * Kinds 13, 14 and 27 always return Unit. Kind 27 falls through to getSpace in invokeSuspend,
     * so its StatusInt is computed and then discarded.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        val lambda = create(scope)
        return when (kind) {
            13, 14, 27 -> {
                lambda.invokeSuspend(Unit)
                Unit
            }
            else -> lambda.invokeSuspend(Unit)
        }
    }

    /**
     * result is not read. Kinds 0 to 12 and 19 all use the v2 proxy path and differ only in result
     * type. Any kind not listed, such as 27 or one above 28, goes to getSpace.
     */
    fun invokeSuspend(result: Any?): Any? {
        return when (kind) {
            0, 3, 4, 6, 12, 19 -> requestProxyV2()
            1 -> rebootDevice()
            2 -> performRequest<UuidListResult>("/gateway/api/v2/proxy")
            5, 11 -> performRequest<StorageModel>("/gateway/api/v2/proxy")
            7, 10 -> performRequest<DiskListResult>("/gateway/api/v2/proxy")
            8 -> performRequest<StorageListResult>("/gateway/api/v2/proxy")
            9 -> performRequest<StorageStageResult>("/gateway/api/v2/proxy")
            13 -> onScanResult()
            14 -> loadWeek()
            15 -> deleteTask()
            16 -> hasRunningTask()
            17 -> stopTask()
            18 -> waitTask()
            20 -> isFileExist()
            21, 22, 25 -> requestThumbUrls()
            23 -> checkFavorite()
            24 -> getFileAttr()
            26 -> getFileList()
            28 -> addTask()
            else -> getSpace()
        }
    }
}
