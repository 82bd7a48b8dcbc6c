/*
 * Sends one of thirty device API requests, picked by kind, and returns the converted response or
 * throws. All kinds but 9 cast the stored block and pass it to a method that takes a builder from
 * the scope, sets a fixed path and method code, runs writeBodyB with the coroutine context, then
 * lets that block adjust the builder before the request is built and executed. Kind 9 builds its
 * request on a FadeTransition and never reads block. The converter that ResponseConverter picks
 * for the response's request turns the body into the type from typeOf. Every method uses the same
 * catch, which lets cancellation and NetException through and wraps any other converter failure in
 * ConvertException.
 */
package app.device3

import app.util2.toMyType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import ui.buildRequest
import ui.buildRequestOther
import ui.newPrimaryBuilder
import ui.writeBodyB
import ui.writeBodyD
import kotlinx.coroutines.CoroutineStart
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.ActionInt
import com.dalmerix.cloud.bean.ConnectivityModel
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileProtocolResult
import com.dalmerix.cloud.bean.FwOtaModel
import com.dalmerix.cloud.bean.FwVersionModel
import com.dalmerix.cloud.bean.LocalDeviceUsersResult
import com.dalmerix.cloud.bean.NetInfoModel
import com.dalmerix.cloud.bean.PcnasInfoModel
import com.dalmerix.cloud.bean.ResetProgressModel
import com.dalmerix.cloud.bean.StatusInt
import com.dalmerix.cloud.bean.WlanInfoModel
import com.dalmerix.cloud.bean.X3DeviceInfoResult
import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.global.AppGlobals
import app.security.ResponseConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import app.util2.toMyType
import kotlinx.coroutines.ensureActive
import app.util2.CommonUtils
import ui.Helpers

// Coroutine bodies that send the device API requests and convert their responses.
class DeviceApiCoroutine(
    private val block: Any?,
    private val continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    /** Runs the request of [kind]: the methods below, numbered in the order they are written. */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        // Kotlin throws when null is cast to this non-null function type, so a null block fails
        // here before any request is built. A value that is not a one-argument function fails at
        // the cast too. A one-argument function with other parameter types may pass the cast and
        // fail only when the method invokes it, which happens after path, method code and
        // writeBodyB are already set.
        0 -> fetchEfsSpace(scope, block as (RequestBuilder) -> Any?)
        1 -> fetchDeviceInfo(scope, block as (RequestBuilder) -> Any?)
        2 -> postMcTask(scope, block as (RequestBuilder) -> Any?)
        3 -> postProxyBlock(scope, block as (RequestBuilder) -> Any?)
        4 -> fetchNetInfo(scope, block as (RequestBuilder) -> Any?)
        5 -> fetchWlanInfo(scope, block as (RequestBuilder) -> Any?)
        6 -> fetchResetProgress(scope, block as (RequestBuilder) -> Any?)
        // Kinds 7 and 8 lead to methods with identical bodies, so the requests they send differ
        // only in what the caller's block writes into the builder.
        7 -> fetchStatusProxy(scope, block as (RequestBuilder) -> Any?)
        8 -> fetchStatusProxyAlt(scope, block as (RequestBuilder) -> Any?)
        // Only this kind never reads block, so a null block works here while it would fail the
        // cast in every other branch. The whole request is set up inside fetchPreventSleepStatus.
        9 -> fetchPreventSleepStatus(scope)
        10 -> fetchRemoteInfo(scope, block as (RequestBuilder) -> Any?)
        11 -> postRestart(scope, block as (RequestBuilder) -> Any?)
        12 -> postAdminReboot(scope, block as (RequestBuilder) -> Any?)
        13 -> postProxyCommand(scope, block as (RequestBuilder) -> Any?)
        14 -> postPreventSleep(scope, block as (RequestBuilder) -> Any?)
        15 -> postShutdown(scope, block as (RequestBuilder) -> Any?)
        16 -> postAdminShutdown(scope, block as (RequestBuilder) -> Any?)
        17 -> postProxyRequest(scope, block as (RequestBuilder) -> Any?)
        18 -> postProxyQuery(scope, block as (RequestBuilder) -> Any?)
        19 -> fetchFileProtocol(scope, block as (RequestBuilder) -> Any?)
        20 -> fetchLatestFirmware(scope, block as (RequestBuilder) -> Any?)
        21 -> fetchFirmwareVersion(scope, block as (RequestBuilder) -> Any?)
        22 -> updateAutoUpdate(scope, block as (RequestBuilder) -> Any?)
        23 -> setLocalAdmin(scope, block as (RequestBuilder) -> Any?)
        24 -> fetchLocalUserList(scope, block as (RequestBuilder) -> Any?)
        25 -> fetchConnectivity(scope, block as (RequestBuilder) -> Any?)
        // Kind 26 sends the same path and expects the same EfsStatusResult as kind 0, so the two
        // branches give the same result for the same block.
        26 -> fetchEfsStatus(scope, block as (RequestBuilder) -> Any?)
        27 -> fetchPcnasInfo(scope, block as (RequestBuilder) -> Any?)
        28 -> fetchX3DeviceInfo(scope, block as (RequestBuilder) -> Any?)
        // Kinds 0 to 29 map one-to-one onto the methods below. Any other value, such as 30 or -1,
        // reaches else and throws IllegalArgumentException with the text "kind 30" or "kind -1"
        // before a builder is created.
        29 -> postSettingsProxy(scope, block as (RequestBuilder) -> Any?)
        else -> throw IllegalArgumentException("kind $kind")
    }

    /**
     * Sends one request per call and returns an EfsStatusResult, with no retry and no caching
     * here. Its steps are the template that every builder-based method below repeats, with only
     * path and result type changed.
     */
    private suspend fun fetchEfsSpace(scope: CoroutineScope, block: (RequestBuilder) -> Any?): EfsStatusResult {
        // The builder from newPrimaryBuilder carries everything set below (path, method code,
        // writeBodyB output and the caller's changes) into buildRequest, and its client later
        // sends the call.
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v1/efs/space/get")
        // Every builder-based method here sets the same method code 5. Only
        // fetchPreventSleepStatus, which uses FadeTransition, sets 1.
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        // The caller's block runs after the fixed settings. It finds path, method code and the
        // writeBodyB result already on the builder, and whatever it changes is what buildRequest
        // sees. Its return value is ignored.
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        // The expected class goes to buildRequest here and to the converter through typeOf below.
        // In this method both name EfsStatusResult, and every method below keeps the two in step.
        val request = builder.buildRequest(EfsStatusResult::class.java, builder.requestBuilder)
        // execute() sits outside the try, so a failure while sending or receiving reaches the
        // caller as thrown. Only failures from the converter and the cast are sorted by the catch
        // below.
        val response = builder.client.newCall(request).execute()
        try {
            // The converter is picked from the request attached to the response, and its result is
            // cast to EfsStatusResult. A result of another type throws ClassCastException inside
            // the try, and the catch turns it into ConvertException.
            return ResponseConverter.converterOf(response.request).convert(typeOf<EfsStatusResult>().toMyType(false), response) as EfsStatusResult
        } catch (th: Throwable) {
            // Cancellation is rethrown untouched so the coroutine stops as cancelled. Example: a
            // NetException from the converter passes through as is, while an IllegalStateException
            // from parsing becomes ConvertException carrying the response, the fixed message and
            // the original as cause.
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Follows the same steps as fetchEfsSpace against its own path and yields a DeviceInfoModel. A
     * failed conversion surfaces as ConvertException and never as a null result.
     */
    private suspend fun fetchDeviceInfo(scope: CoroutineScope, block: (RequestBuilder) -> Any?): DeviceInfoModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v1/device/dev/get_info")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(DeviceInfoModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<DeviceInfoModel>().toMyType(false), response) as DeviceInfoModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Keeps no value, but the converter still runs with Unit as the target. A body it cannot
     * convert, or a result that is not Unit, surfaces as ConvertException even though nothing is
     * returned. On the shared proxy path this request differs from the other proxy calls only by
     * what the caller's block adds.
     */
    private suspend fun postMcTask(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            // The cast to Unit is the only check on the converter's result. If anything else comes
            // back, ClassCastException is thrown here and the catch wraps it.
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            // Every branch throws, so this when is used only for its effect and the method never
            // completes normally after an exception.
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Same body as postMcTask, with the same path, method code and Unit target. Kinds 2 and 3
     * therefore send the same request shape, and only the block tells them apart.
     */
    private suspend fun postProxyBlock(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request converted into a NetInfoModel. As with the other proxy calls, the
     * caller's block supplies whatever separates this request from the rest.
     */
    private suspend fun fetchNetInfo(scope: CoroutineScope, block: (RequestBuilder) -> Any?): NetInfoModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(NetInfoModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<NetInfoModel>().toMyType(false), response) as NetInfoModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request whose response must convert to WlanInfoModel. Otherwise the catch throws
     * ConvertException, or passes on a NetException unchanged.
     */
    private suspend fun fetchWlanInfo(scope: CoroutineScope, block: (RequestBuilder) -> Any?): WlanInfoModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(WlanInfoModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<WlanInfoModel>().toMyType(false), response) as WlanInfoModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Sends a single request to its own path and returns one ResetProgressModel reading. Another
     * reading needs another invoke.
     */
    private suspend fun fetchResetProgress(scope: CoroutineScope, block: (RequestBuilder) -> Any?): ResetProgressModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/aircloud/v1/device/getResetDeviceProgress")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(ResetProgressModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ResetProgressModel>().toMyType(false), response) as ResetProgressModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request returning StatusInt, the same result type that fetchStatusProxyAlt and
     * fetchRemoteInfo use.
     */
    private suspend fun fetchStatusProxy(scope: CoroutineScope, block: (RequestBuilder) -> Any?): StatusInt {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(StatusInt::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<StatusInt>().toMyType(false), response) as StatusInt
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Identical to fetchStatusProxy line for line, so both kinds behave the same for the same
     * block.
     */
    private suspend fun fetchStatusProxyAlt(scope: CoroutineScope, block: (RequestBuilder) -> Any?): StatusInt {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(StatusInt::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<StatusInt>().toMyType(false), response) as StatusInt
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * The only method that takes no caller block and does not use the scope's builder. It
     * configures a FadeTransition itself, sets method code 1 instead of 5, and returns an
     * ActionInt.
     */
    private suspend fun fetchPreventSleepStatus(scope: CoroutineScope): ActionInt {
        // Checks cancellation before anything is built. If the scope's job is already cancelled,
        // ensureActive throws CancellationException and no request is sent.
        scope.coroutineContext.ensureActive()
        val fade = FadeTransition()
        fade.setPath("/fixer/v1/preventSleepStatus")
        fade.method = 1
        // writeBodyD is the FadeTransition counterpart of writeBodyB. It gets the same context and
        // CoroutineStart.DEFAULT argument the builder-based methods pass.
        scope.coroutineContext.writeBodyD(CoroutineExceptionHandler, fade, null)
        val appContext = AppGlobals.appContext
        // The request comes from buildRequestOther using fade's own requestBuilder and is sent
        // through fade.client, so none of the builder-based setup in the other methods applies
        // here.
        val request = fade.buildRequestOther(ActionInt::class.java, fade.requestBuilder)
        val response = fade.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ActionInt>().toMyType(false), response) as ActionInt
        } catch (th: Throwable) {
            // Same three-way rule as every builder-based method, so callers handle failures of
            // this request the same way as the rest.
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Targets its own path under clientproxy, not the proxy path, yet converts to the same
     * StatusInt as kinds 7 and 8.
     */
    private suspend fun fetchRemoteInfo(scope: CoroutineScope, block: (RequestBuilder) -> Any?): StatusInt {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/clientproxy/serial/v1/cmd/device/remote/info")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(StatusInt::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<StatusInt>().toMyType(false), response) as StatusInt
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unit-target request to its own path. Success means only that the converter accepted the body
     * as Unit.
     */
    private suspend fun postRestart(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/fixer/v1/restart")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unit-target request to its own path under the device API. Kind 12 returns nothing on success
     * and throws on any conversion failure.
     */
    private suspend fun postAdminReboot(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v1/device/dev/admin_reboot")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Another Unit-target proxy request with the same body as postMcTask and postProxyBlock. Only
     * the caller's block separates it from them.
     */
    private suspend fun postProxyCommand(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unlike fetchPreventSleepStatus, this one uses the scope's builder, takes the caller's block
     * and sets method code 5. It returns no value.
     */
    private suspend fun postPreventSleep(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/fixer/v1/preventSleep")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unit-target request to its own path. The caller learns of failure only through a thrown
     * exception, never through a return value.
     */
    private suspend fun postShutdown(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/fixer/v1/shutdown")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unit-target request with the same steps as postAdminReboot, aimed at a different path.
     */
    private suspend fun postAdminShutdown(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v1/device/dev/admin_shutdown")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unit-target proxy request, identical in body to the other Unit proxy methods.
     */
    private suspend fun postProxyRequest(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * By its code this is another Unit-target proxy request, so the response body is only checked
     * by conversion and no data is handed back.
     */
    private suspend fun postProxyQuery(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request converted into a FileProtocolResult.
     */
    private suspend fun fetchFileProtocol(scope: CoroutineScope, block: (RequestBuilder) -> Any?): FileProtocolResult {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(FileProtocolResult::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<FileProtocolResult>().toMyType(false), response) as FileProtocolResult
        } catch (th: Throwable) {
            // Because every branch throws, this return never yields a value; it is there only so
            // the when is written as the method's result.
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Sends to its own path and converts into an FwOtaModel, a different type from the
     * FwVersionModel that fetchFirmwareVersion reads over the proxy path.
     */
    private suspend fun fetchLatestFirmware(scope: CoroutineScope, block: (RequestBuilder) -> Any?): FwOtaModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v1/device/dev/get_latest_fw_version")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(FwOtaModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<FwOtaModel>().toMyType(false), response) as FwOtaModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request converted into an FwVersionModel.
     */
    private suspend fun fetchFirmwareVersion(scope: CoroutineScope, block: (RequestBuilder) -> Any?): FwVersionModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(FwVersionModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<FwVersionModel>().toMyType(false), response) as FwVersionModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Unit-target request to a path under user instead of the gateway or device paths. The setting
     * sent is whatever the caller's block puts on the builder.
     */
    private suspend fun updateAutoUpdate(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/user/v1/updateAutoUp")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Returns a DeviceTokenResult from its own path. A null or mismatched converter result fails
     * the cast and becomes ConvertException.
     */
    private suspend fun setLocalAdmin(scope: CoroutineScope, block: (RequestBuilder) -> Any?): DeviceTokenResult {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/aircloud/v1/local/user/setAdmin")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(DeviceTokenResult::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<DeviceTokenResult>().toMyType(false), response) as DeviceTokenResult
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Converts the response of its own path into a LocalDeviceUsersResult. That object is returned
     * as the converter built it, with nothing changed here.
     */
    private suspend fun fetchLocalUserList(scope: CoroutineScope, block: (RequestBuilder) -> Any?): LocalDeviceUsersResult {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/aircloud/v1/local/user/admin/getUserList")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(LocalDeviceUsersResult::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<LocalDeviceUsersResult>().toMyType(false), response) as LocalDeviceUsersResult
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request converted into a ConnectivityModel.
     */
    private suspend fun fetchConnectivity(scope: CoroutineScope, block: (RequestBuilder) -> Any?): ConnectivityModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(ConnectivityModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ConnectivityModel>().toMyType(false), response) as ConnectivityModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Same path, method code and result type as fetchEfsSpace, with an identical body. Kinds 0 and
     * 26 send the same request for the same block.
     */
    private suspend fun fetchEfsStatus(scope: CoroutineScope, block: (RequestBuilder) -> Any?): EfsStatusResult {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v1/efs/space/get")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(EfsStatusResult::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<EfsStatusResult>().toMyType(false), response) as EfsStatusResult
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Proxy-path request converted into a PcnasInfoModel.
     */
    private suspend fun fetchPcnasInfo(scope: CoroutineScope, block: (RequestBuilder) -> Any?): PcnasInfoModel {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(PcnasInfoModel::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<PcnasInfoModel>().toMyType(false), response) as PcnasInfoModel
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * Shares the clientproxy prefix with fetchRemoteInfo but uses its own path and converts into
     * an X3DeviceInfoResult.
     */
    private suspend fun fetchX3DeviceInfo(scope: CoroutineScope, block: (RequestBuilder) -> Any?): X3DeviceInfoResult {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/clientproxy/serial/v1/cmd/device/info")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(X3DeviceInfoResult::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<X3DeviceInfoResult>().toMyType(false), response) as X3DeviceInfoResult
        } catch (th: Throwable) {
            return when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
    /**
     * The last Unit-target proxy request, kind 29. Like the others it returns nothing, and
     * conversion failures other than NetException and cancellation become ConvertException.
     */
    private suspend fun postSettingsProxy(scope: CoroutineScope, block: (RequestBuilder) -> Any?) {
        val builder = scope.newPrimaryBuilder()
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        // As everywhere else, the caller's block is applied last before buildRequest, so settings
        // it makes here override or add to the fixed ones above.
        block.invoke(builder)
        val appContext = AppGlobals.appContext
        val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
        val response = builder.client.newCall(request).execute()
        try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (th: Throwable) {
            when (th !is CancellationException) {
                true -> if (th is NetException) throw th else throw ConvertException(response, "An unexpected error occurred in the converter", th)
                else -> throw th
            }
        }
    }
}
