package request

import app.fade.FadeTransition
import com.dalmerix.cloud.bean.ErrorDetailResult
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/** The request and client settings of the GET calls below (signed query, timeouts), by kind. */
typealias RequestOptions = app.backup.ErrorDetailAction

/**
 * The body of an async GET to a full [url], sent when the coroutine runs. 4: the error-code texts
 * ([block] sets up the request: signed query, its own client), answered as ErrorDetailResult.
 * 19: the device's health check ([block] sets up the client's timeouts), answered as text.
 */
class RequestCall(
    private val url: String,
    private val block: (Any?) -> Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val request = FadeTransition()
        request.setUrl(url)
        return when (kind) {
            4 -> {
                block(request)
                request.execute<ErrorDetailResult>()
            }
            else -> {
                request.setClient { block(this as OkHttpClient.Builder) }
                request.execute<String?>()
            }
        }
    }
}
