package app.backup

import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.AppListResult
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.UuidPageResult
import com.dalmerix.cloud.bean.WakeupStatusResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * The body of an async request: a POST to [url], configured by [block], sent when the coroutine
 * runs. [kind] names the call and with it the type the answer is decoded into: 6 and 7 the app
 * list, 24 the uuids already backed up, 26 and 27 the device's init state, 28 the wake-up state;
 * the others (5 manage apps, 23 backup init) only check that the device accepted the call.
 */
class ApiRequestCoroutine(
    private val url: String,
    private val block: (RequestBuilder) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    constructor(url: String, block: (RequestBuilder) -> Unit, kind: Int) : this(url, block, null, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val request = Net.post(url) { block(this) }
        return when (kind) {
            6, 7 -> request.execute<AppListResult>()
            24 -> request.execute<UuidPageResult>()
            26, 27 -> request.execute<CheckInitResult>()
            28 -> request.execute<WakeupStatusResult>()
            else -> request.execute<Unit>()
        }
    }
}
