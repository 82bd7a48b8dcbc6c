package app.action

import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The suspend jobs the screens launch on their scopes; [kind] selects the job.
 * Kind 29 (MainActivity start, local login whose saved address [value] is a device alias, not an
 * ip): resolves the alias to the device's latest domain and opens the device there. A failure
 * reaches the caller's onError (toast, login screen).
 */
class AsyncActionJob(
    private val owner: MainActivity,
    private val value: String,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            29 -> {
                val result = scope.Post<LatestDomainResult>(ServerConfig.baseUrl + "/forward/v1/alias") {
                    setParams("alias" to value)
                }.await()
                owner.getUserInfo().device?.domain = result.domain
                owner.showHostFragment("https://" + result.domain)
            }
            else -> throw IllegalArgumentException("AsyncActionJob kind $kind")
        }
    }
}
