package app.player

import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.AppListResult
import com.dalmerix.cloud.bean.BcInfoModel
import com.dalmerix.cloud.bean.LatestDomainResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * The body of an async request to a full [url]: a POST configured by [block], sent when the
 * coroutine runs. [kind] names the call and with it the type the answer is decoded into: 18 the
 * device's app store list, 20 the device's uuid looked up by its BC id, 21 the device's latest domain; the others (0 transfer
 * init/deinit, 1 firmware update, 26 transfer device info) only check that the call was accepted.
 */
class UrlRequestTask(
    private val url: String,
    private val block: (RequestBuilder) -> Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val request = Net.post(url) { block(this) }
        return when (kind) {
            18 -> request.execute<AppListResult>()
            20 -> request.execute<BcInfoModel>()
            21 -> request.execute<LatestDomainResult>()
            else -> request.execute<Unit>()
        }
    }
}
