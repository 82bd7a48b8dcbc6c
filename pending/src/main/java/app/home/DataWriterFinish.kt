/*
 * Runs blocking cloud API calls, groups record pages by day, and forwards BLE events to optional
 * callback holders. Each request method gets a builder from the scope, sets a path and a method
 * code, and writes a default body. It then lets the caller's block adjust the builder, executes
 * the call synchronously on the calling thread, and converts the response into the requested type.
 * groupRecords appends to a list the caller owns. The BLE forwarders do nothing when the action
 * they would call is null.
 */
package app.home

import app.ble.BleConnectFailType
import ui.Helpers
import android.bluetooth.BluetoothGatt
import app.ble.callback.BleWriteHandler
import app.ble.callback.ConnectCallbackHolder
import app.ble.callback.DisconnectCallbackHolder
import app.ble.callback.ErrorCallbackHolder
import app.ble.callback.FailureCallbackHolder
import app.data.AppEnvironment
import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.filebrowser.CloudApiRequestBlock
import app.net.RequestConverters
import app.tunnel.TunnelManager
import com.bhm.ble.device.BleDevice
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.DateRecordsModel
import com.dalmerix.cloud.bean.HumanListResult
import com.dalmerix.cloud.bean.KnowledgeFilePageResult
import com.dalmerix.cloud.bean.MsgPageResult
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.bean.RecordPageResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import app.mime.formatDate
import ui.buildRequest
import ui.buildRequestOther
import ui.newPrimaryBuilder
import ui.newSecondaryBuilder
import ui.writeBodyB
import ui.writeBodyD

class DataWriterFinish {
    private fun knowledgeFiles(scope: CoroutineScope, arg: String, block: CloudApiRequestBlock): KnowledgeFilePageResult {
        val request = Helpers.newPrimaryBuilder(scope)
        request.setPath(arg)
        request.method = 5
        Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, request, null)
        // The caller's block runs after the path, method and default body are set, so its changes
        // override those defaults.
        block(request)
        val okHttpRequest = request.buildRequest(KnowledgeFilePageResult::class.java, request.requestBuilder)
        // Failures from execute() happen outside the try below, so they reach the caller without
        // being wrapped.
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        try {
            // The converter is looked up from the request attached to the response, so the
            // converter the builder configured is the one used.
            return RequestConverters.converterOf(response.request)
                .onConvert(typeOf<KnowledgeFilePageResult>(), response) as KnowledgeFilePageResult
        } catch (e: CancellationException) {
            // Cancellation is rethrown untouched so coroutine cancellation still propagates.
            throw e
        } catch (e: NetException) {
            // NetException subtypes raised during conversion pass through as they are instead of
            // being wrapped.
            throw e
        } catch (e: Throwable) {
            // Any other converter failure is wrapped together with the response, so callers see a
            // single ConvertException type.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Same flow as knowledgeFiles, but it uses the secondary builder, writeBodyD,
     * buildRequestOther and method code 1.
     */
    private fun msgPage(scope: CoroutineScope, arg: String, block: (FadeTransition) -> Unit): MsgPageResult {
        val request = Helpers.newSecondaryBuilder(scope)
        request.setPath(arg)
        request.method = 1
        Helpers.writeBodyD(scope.coroutineContext, CoroutineExceptionHandler, request, null)
        block(request)
        val okHttpRequest = request.buildRequestOther(MsgPageResult::class.java, request.requestBuilder)
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        try {
            return RequestConverters.converterOf(response.request)
                .onConvert(typeOf<MsgPageResult>(), response) as MsgPageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Identical to knowledgeFiles apart from the target type, HumanListResult.
     */
    private fun humanList(scope: CoroutineScope, arg: String, block: (RequestBuilder) -> Unit): HumanListResult {
        val request = Helpers.newPrimaryBuilder(scope)
        request.setPath(arg)
        request.method = 5
        Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, request, null)
        block(request)
        val okHttpRequest = request.buildRequest(HumanListResult::class.java, request.requestBuilder)
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        try {
            return RequestConverters.converterOf(response.request)
                .onConvert(typeOf<HumanListResult>(), response) as HumanListResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Returns nothing, yet still runs the converter, so a conversion failure still surfaces as an
     * exception.
     */
    private fun unitRequest(scope: CoroutineScope, arg: String, block: (RequestBuilder) -> Unit) {
        val request = Helpers.newPrimaryBuilder(scope)
        request.setPath(arg)
        request.method = 5
        Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, request, null)
        block(request)
        val okHttpRequest = request.buildRequest(Unit::class.java, request.requestBuilder)
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        try {
            RequestConverters.converterOf(response.request)
                .onConvert(typeOf<Unit>(), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Groups records by calendar day into list, in the order each day first appears, which
     * LinkedHashMap preserves. For example, records on day A, then day B, then day A again give
     * two entries: A with two records and B with one. Anything already in list is kept, and the
     * new groups are appended after it.
     */
    private fun groupRecords(
        record: RecordPageResult,
        pubs: Map<String, String>,
        list: ArrayList<DateRecordsModel>
    ) {
        val map = LinkedHashMap<String, MutableList<RecordModel>>()
        for (it in record.record_list) {
            // record_time is scaled by 1000 before formatting, and records whose formatted day
            // strings match share a group.
            val key = formatDate(it.record_time * 1000, "yyyy年MM月dd日")
            if (!map.containsKey(key)) {
                map[key] = ArrayList()
            }
            // For aggregated records, the public URL is set on each child in aggregation_list
            // rather than on the record itself.
            if (it.is_aggregation == 1) {
                it.aggregation_list.forEach { model ->
                    model.pubUrl = if (pubs.containsKey(model.path)) {
                        "${if (TunnelManager.getInstance().useLocalProxy) "http://127.0.0.1:8082" else AppEnvironment.baseUrl}${pubs[model.path]}"
                    } else {
                        ""
                    }
                }
            } else {
                // A path found in pubs gets the local-proxy origin or the base URL, followed by
                // the mapped value, so a mapped "/s/1" is appended directly to that origin. A path
                // missing from pubs gets an empty string.
                it.pubUrl = if (pubs.containsKey(it.path)) {
                    (if (TunnelManager.getInstance().useLocalProxy) "http://127.0.0.1:8082" else AppEnvironment.baseUrl) + pubs[it.path]
                } else {
                    ""
                }
            }
            map[key]?.add(
                it
            )
        }
        // Each day key becomes one DateRecordsModel that holds the mutable list built above.
        for ((key, value) in map) {
            list.add(DateRecordsModel(key, value))
        }
    }

    private fun connectSucceeded(holder: ConnectCallbackHolder, device: BleDevice, type: BleConnectFailType) {
        holder.failedAction?.invoke(device, type)
    }

    /**
     * Forwards to connectedAction when one is set; with no action the event is dropped.
     */
    private fun connectGatt(holder: ConnectCallbackHolder, device: BleDevice, gatt: BluetoothGatt) {
        holder.connectedAction?.invoke(device, gatt)
    }

    private fun disconnectType(holder: DisconnectCallbackHolder, device: BleDevice, type: BleConnectFailType) {
        // The holder has no listener to notify for this event.
    }

    private fun disconnectGatt(holder: DisconnectCallbackHolder, device: BleDevice, gatt: BluetoothGatt) {
        // The holder has no listener to notify for this event.
    }

    /**
     * Like the other forwarders here, this passes its arguments unchanged to an optional action
     * and does nothing when that action is null.
     */
    private fun failure(holder: FailureCallbackHolder, device: BleDevice, exception: Exception) {
        holder.errorAction?.invoke(device, exception)
    }

    private fun errorException(holder: ErrorCallbackHolder, device: BleDevice, exception: Exception) {
        holder.fallbackAction?.invoke(device, exception)
    }

    private fun errorBytes(holder: ErrorCallbackHolder, device: BleDevice, bytes: ByteArray) {
        holder.errorAction?.invoke(device, bytes)
    }

    private fun writeResult(holder: BleWriteHandler, first: ArrayList<Any?>, second: ArrayList<Any?>) {
        holder.resultAction?.invoke(first, second)
    }
}
