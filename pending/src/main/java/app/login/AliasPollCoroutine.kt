package app.login

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.log.LogHelper
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.LatestDomainResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Polls the alias endpoint once a second while the fragment waits for the device,
 * giving up after 120 attempts.
 */
suspend fun AliasPollCoroutine(fragment: WakeUpFragment, apiService: CoroutineScope): Any {
        // The flag is checked before each request. Clearing it stops polling after the current
        // attempt, and onWakeupResult is not called.
        while (fragment.waitingForWakeup) {
            try {
                val apiUrl = ServerConfig.baseUrl + "/forward/v1/alias"
                val handler = GuideClickHandler(fragment, 3)
                val result = DeferredAwaiter(
                    apiService.async(Dispatchers.IO + SupervisorJob(), block = ApiCall(apiUrl, handler, null, 12))
                ).await() as LatestDomainResult

                // Status 1 ends polling. "X3" devices continue through AgentEndpointCoroutine,
                // while others call onWakeupSucceeded directly.
                if (result.status == 1) {
                    if (fragment.device?.deviceType == "X3") {
                        fragment.bindOnDestroyFragment(AgentEndpointCoroutine(fragment, null, 1)).onError = LambdaDispatcher2(2, fragment)
                    } else {
                        fragment.onWakeupSucceeded()
                    }
                    return Unit
                } else {
                    // Failed statuses and exceptions share one counter. Attempts 1 to 119 each
                    // wait 1000 ms, and the 120th failure reports false with no further delay.
                    fragment.wakeupAttempts++
                    if (fragment.wakeupAttempts < 120) {
                        delay(1000)
                    } else {
                        fragment.onWakeupResult(false)
                        return Unit
                    }
                }
            } catch (e: Exception) {
                fragment.wakeupAttempts++
                if (fragment.wakeupAttempts < 120) {
                    delay(1000)
                } else {
                    fragment.onWakeupResult(false)
                    return Unit
                }
            }
        }
        return Unit
    }

/** The block WakeUpFragment.startConnectAnimation launches: the alias poll above on the launching scope. */
class WakeUpTask(private val fragment: WakeUpFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AliasPollCoroutine(fragment, scope)
    }
}
