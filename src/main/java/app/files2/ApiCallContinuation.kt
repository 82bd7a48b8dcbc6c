package app.files2

import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.SdBackupTaskResult
import com.dalmerix.cloud.bean.UdTaskResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * The body of an async POST of the main screen's task poll, configured by [block] and sent when the
 * coroutine runs. With a [url] it asks the in-app transfer service for a task list (kinds 22-25,
 * answered as UdTaskResult); without one it goes through the device gateway's proxy, where the block
 * names the route (21 the plug backup tasks, 22 the SD backup tasks, answered as SdBackupTaskResult).
 */
class ApiCallContinuation(
    private val url: String?,
    private val block: (RequestBuilder) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {

    constructor(block: (RequestBuilder) -> Unit, kind: Int) : this(null, block, null, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (url != null) return Net.post(url) { block(this) }.execute<UdTaskResult>()
        return Net.post("/gateway/api/v2/proxy") { block(this) }.execute<SdBackupTaskResult>()
    }
}
