package app.task

import app.fade.RequestBuilder
import app.security.ResponseConverter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The task list's POST to a full URL of the device's transfer service (stop 22, start 23 in the
 * merged request class the calls name by [kind]): [block] fills the request, and the reply's body
 * is checked by the request's converter.
 */
@OptIn(ExperimentalStdlibApi::class)
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun PostRequest(url: String, block: (RequestBuilder) -> Any?, kind: Int): suspend CoroutineScope.() -> Unit = {
    val request = newPrimaryBuilder()
    request.setUrl(url)
    request.method = 5
    coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
    block(request)
    val response = request.client.newCall(request.buildRequest(Unit::class.java, request.requestBuilder)).execute()
    ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().javaType, response)
}
