/*
 * Runs one of several HTTP calls as a suspending lambda, with the id given at construction picking
 * the result type and one of two builder families. Each call creates a builder tied to the scope,
 * sets the path and a method code, and applies shared body setup before the caller's block. It
 * then builds an OkHttp request, executes it on the current thread and converts the response to
 * the reified type. The opt-in allows kotlin.reflect.javaType, which is experimental.
 */
@file:OptIn(ExperimentalStdlibApi::class)
package app.login

import android.content.Context
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.CancellationResult
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.EmailRkResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.ProgressResult
import com.dalmerix.cloud.bean.SessionIdResult
import com.dalmerix.cloud.bean.UploadLogResult
import com.dalmerix.cloud.bean.VideoBitrateResult
import app.security.ResponseConverter as ConverterLookup
import kotlinx.coroutines.CoroutineExceptionHandler
import app.global.AppGlobals
import app.log.LogHelper
import ui.Helpers as NetRequests
import app.fade.RequestBuilder as Builder
import app.fade.FadeTransition as FadeBuilder
import java.net.Socket
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.Response

// Coroutine body shared by the network calls; id selects the request and its result type,
// id 16 reads packets from a socket instead.
class ApiCall private constructor(
    private val id: Int,
    private val pathOrReader: Any,
    private val blockOrCounter: Any,
    private val socket: Socket?
) : suspend (CoroutineScope) -> Any {

    /**
     * The path goes to pathOrReader and the block to blockOrCounter. The block is later cast
     * unchecked to a receiver lambda on the matching builder, so a block written for the other
     * builder type only fails with a ClassCastException when it runs.
     */
    constructor(path: String, block: Function1<*, *>, id: Int) : this(id, path, block, null)

    /** The same call with the R8 continuation slot (always null) before the id. */
    constructor(path: String, block: Function1<*, *>, continuation: kotlin.coroutines.Continuation<*>?, id: Int) : this(id, path, block, null)


    /**
     * Ids 0–15 and 17–23 use the primary builder and 24–28 the secondary one. Any id not listed
     * falls to sendFadeRequest with a Unit result, so callers must know which type to expect from
     * the id they passed.
     */
    override suspend fun invoke(scope: CoroutineScope): Any = when (id) {
        0 -> checkInit(scope)
        1 -> sendRequest<LatestDomainResult>(scope)
        2 -> cancellation(scope)
        3 -> sendRequest<Unit>(scope)
        4 -> sendUnitRequestWithString(scope)
        5 -> sendRequest<Unit>(scope)
        6 -> sendRequest<Unit>(scope)
        7 -> sendRequest<Unit>(scope)
        8 -> emailRk(scope)
        9 -> sendRequest<Unit>(scope)
        10 -> sendRequest<LatestDomainResult>(scope)
        11 -> deviceToken(scope)
        12 -> sendRequest<LatestDomainResult>(scope)
        13 -> sendUnitRequest(scope)
        14 -> sendUnitRequestAlt(scope)
        15 -> sendUnitRequestBeta(scope)
        17 -> uploadLog(scope)
        18 -> sendUnitRequestWithRetry(scope)
        19 -> fetchLatestDomain(scope)
        20 -> sendUnitRequestWithK(scope)
        21 -> sendUnitRequestWithA(scope)
        22 -> sendUnitRequestWithY(scope)
        23 -> sendUnitRequestWithYAlt(scope)
        24 -> fetchVideoBitrate(scope)
        25 -> sendUnitRequestWithBuilder(scope)
        26 -> fetchProgress(scope)
        27 -> fetchSessionId(scope)
        28 -> fetchSessionIdAlt(scope)
        else -> sendFadeRequest<Unit>(scope)
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> sendRequest(scope: CoroutineScope): T {
        val builder = NetRequests.newPrimaryBuilder(scope)
        val path = pathOrReader as String
        val content = blockOrCounter as Builder.() -> Unit
        builder.setPath(path)
        // The method code is 5 here and 1 in sendFadeRequest.
        builder.method = 5
        // Shared body setup runs before the caller's block, so anything the block sets is applied
        // after it.
        NetRequests.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, builder, null)
        builder.content()
        val appContext: Context = AppGlobals.appContext
        // The request factory receives only T's erased class, while the conversion below uses the
        // full reflected type, which keeps generic arguments.
        val request: Request = NetRequests.buildRequest(T::class.java, builder.requestBuilder, builder)
        // execute() blocks the calling thread until the response arrives. Failures thrown here lie
        // outside the try below and reach the caller unwrapped.
        val response: Response = builder.client.newCall(request).execute()
        try {
            // The converter is looked up from the request carried by the response, so the request
            // that was sent decides how the body is parsed.
            return ConverterLookup.converterOf(response.request).convert(typeOf<T>().javaType, response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            // Cancellation and NetException pass through unchanged. Any other throwable from
            // conversion becomes a ConvertException holding the response and the cause.
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Follows sendRequest step for step, but uses the secondary builder, its own body setup and
     * request factory, and method code 1.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> sendFadeRequest(scope: CoroutineScope): T {
        val fadeBuilder = NetRequests.newSecondaryBuilder(scope)
        val path = pathOrReader as String
        val content = blockOrCounter as FadeBuilder.() -> Unit
        fadeBuilder.setPath(path)
        fadeBuilder.method = 1
        NetRequests.writeBodyD(scope.coroutineContext, CoroutineExceptionHandler, fadeBuilder, null)
        fadeBuilder.content()
        val appContext: Context = AppGlobals.appContext
        val request: Request = NetRequests.buildRequestOther(T::class.java, fadeBuilder.requestBuilder, fadeBuilder)
        val response: Response = fadeBuilder.client.newCall(request).execute()
        try {
            return ConverterLookup.converterOf(response.request).convert(typeOf<T>().javaType, response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This wrapper and the ones after it through sendUnitRequestWithYAlt are identical: each sends
     * through the primary builder and discards the converted Unit.
     */
    private fun sendUnitRequest(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestAlt(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestBeta(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun uploadLog(scope: CoroutineScope): UploadLogResult = sendRequest(scope)

    private fun sendUnitRequestWithRetry(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun fetchLatestDomain(scope: CoroutineScope): LatestDomainResult = sendRequest(scope)

    private fun sendUnitRequestWithK(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestWithA(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestWithY(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    private fun sendUnitRequestWithYAlt(scope: CoroutineScope) {
        sendRequest<Unit>(scope)
    }

    /**
     * Ids 24 to 28 go through the secondary builder.
     */
    private fun fetchVideoBitrate(scope: CoroutineScope): VideoBitrateResult = sendFadeRequest(scope)

    private fun sendUnitRequestWithBuilder(scope: CoroutineScope) {
        sendFadeRequest<Unit>(scope)
    }

    private fun fetchProgress(scope: CoroutineScope): ProgressResult = sendFadeRequest(scope)

    private fun fetchSessionId(scope: CoroutineScope): SessionIdResult = sendFadeRequest(scope)

    private fun fetchSessionIdAlt(scope: CoroutineScope): SessionIdResult = sendFadeRequest(scope)

    /**
     * Ids 0, 2, 4, 8 and 11 use the primary builder, and the declared return type fixes T for the
     * reified call.
     */
    private fun checkInit(scope: CoroutineScope): CheckInitResult = sendRequest(scope)

    private fun cancellation(scope: CoroutineScope): CancellationResult = sendRequest(scope)

    /**
     * Id 4 converts the response body to a String, not Unit.
     */
    private fun sendUnitRequestWithString(scope: CoroutineScope): String = sendRequest(scope)

    private fun emailRk(scope: CoroutineScope): EmailRkResult = sendRequest(scope)

    private fun deviceToken(scope: CoroutineScope): DeviceTokenResult = sendRequest(scope)
}
