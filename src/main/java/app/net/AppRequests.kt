package app.net

import app.fade.RequestBuilder
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.PortMappedResult
import kotlinx.coroutines.Deferred

/** A request started with async, awaited where its answer is read. */
class DeferredResult<T>(private val deferred: Deferred<T>) {
    suspend fun await(): T = deferred.await()
}

/** Posts to [url] (a full device URL or a path) with the body [request] writes; the answer decoded into T. */
inline fun <reified T> executeRequest(url: String, request: RequestBuilder.() -> Unit): T {
    val builder = RequestBuilder()
    builder.setPath(url)
    builder.request()
    return builder.execute()
}

/** The port the device maps for an app on the remote address (path chosen: not in the source). */
fun executePortMapping(request: RequestBuilder.() -> Unit): PortMappedResult =
    executeRequest(ServerConfig.baseAddress() + "/aircloud/v1/appstore/app/port_mapping", request)
