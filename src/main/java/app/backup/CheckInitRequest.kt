/*
 * Performs one blocking HTTP call and converts its response into a typed value chosen by
 * [variant]. Variant 0 yields Unit; 1 and every other value yield a CheckInitResult. Each branch
 * runs the same steps: take a builder from the calling scope, set path and method, write a null
 * body, build the OkHttp request for the target class, execute it, then convert with the converter
 * picked from the response's own request. Because execute is a member extension of CoroutineScope,
 * callers need both an instance and a scope as receivers, and they must cast the Any result
 * themselves.
 */
package app.backup

import ui.Helpers
import app.global.AppGlobals
import kotlinx.coroutines.CoroutineExceptionHandler
import app.security.ResponseConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.CheckInitResult
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import kotlin.reflect.javaType

@OptIn(ExperimentalStdlibApi::class)
class CheckInitRequest(
    val path: String,
    val apiInterceptor: ErrorDetailAction,
    val variant: Int,
) {
    /** Sends a request to [path] and converts the response; variant 0 expects no body. */
    suspend fun CoroutineScope.execute(): Any = when (variant) {
        // Only this branch converts to Unit, so its result carries no data; success shows only as
        // returning without an exception.
        0 -> {
            val request = this.newPrimaryBuilder()
            request.setPath(path)
            request.method = 5
            this.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
            val app = AppGlobals.context
            // The target class passed here must match the type given to the converter below.
            val okHttpRequest = Helpers.buildRequest(Unit::class.java, request.requestBuilder, request)
            // Call.execute blocks the calling thread until the response arrives; nothing here
            // suspends.
            val response = request.client.newCall(okHttpRequest).execute()
            try {
                ResponseConverter.converterOf(response.request)
                    .convert(typeOf<Unit>().javaType, response) as Unit
            } catch (e: CancellationException) {
                // Cancellation is rethrown unchanged so it keeps cancelling the coroutine instead
                // of becoming a converter error.
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                // Any other failure, such as a failed cast, is wrapped together with the response
                // so the caller still sees which reply could not be converted.
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        1 -> {
            val request = this.newPrimaryBuilder()
            request.setPath(path)
            request.method = 5
            this.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
            val app = AppGlobals.context
            val okHttpRequest = Helpers.buildRequest(CheckInitResult::class.java, request.requestBuilder, request)
            val response = request.client.newCall(okHttpRequest).execute()
            try {
                ResponseConverter.converterOf(response.request)
                    .convert(typeOf<CheckInitResult>().javaType, response) as CheckInitResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        else -> {
            // Every variant other than 0 and 1 takes this path, which matches variant 1 step for
            // step.
            val request = this.newPrimaryBuilder()
            request.setPath(path)
            request.method = 5
            this.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
            val app = AppGlobals.context
            val okHttpRequest = Helpers.buildRequest(CheckInitResult::class.java, request.requestBuilder, request)
            val response = request.client.newCall(okHttpRequest).execute()
            try {
                ResponseConverter.converterOf(response.request)
                    .convert(typeOf<CheckInitResult>().javaType, response) as CheckInitResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }
    }
}
