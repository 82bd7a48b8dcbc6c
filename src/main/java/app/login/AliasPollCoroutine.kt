/*
 * Polls an alias endpoint while a wake-up screen waits, then reports the outcome through that
 * screen. Each pass sends the request asynchronously on the IO dispatcher within the caller's
 * scope and awaits a LatestDomainResult. Status 1 ends polling: X3 devices continue through
 * AgentEndpointCoroutine, others call onWakeupSucceeded. Any other result or exception counts in
 * the fragment's wakeupAttempts and waits one second. WakeUpTask starts the poll, WakeUpCheckTask
 * reports an X3 outcome, and WakeUpFailHandler shows the failure.
 */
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
        // The flag is read before every pass, so clearing it stops polling after the current
        // request or delay.
        while (fragment.waitingForWakeup) {
            try {
                // The URL is rebuilt each pass, so a changed ServerConfig.baseUrl takes effect on
                // the next attempt.
                val apiUrl = ServerConfig.baseUrl + "/forward/v1/alias"
                val handler = GuideClickHandler(fragment, 3)
                // The SupervisorJob in the context becomes the request's parent in place of the
                // scope's job. A result of another type fails the cast and is counted as a failed
                // attempt by the catch.
                val result = DeferredAwaiter(
                    apiService.async(Dispatchers.IO + SupervisorJob(), block = ApiCall(apiUrl, handler, null, 12))
                ).await() as LatestDomainResult

                if (result.status == 1) {
                    // With no device the safe call gives null, which is not "X3", so
                    // onWakeupSucceeded runs.
                    if (fragment.device?.deviceType == "X3") {
                        fragment.bindOnDestroyFragment(AgentEndpointCoroutine(fragment, null, 1)).onError = LambdaDispatcher2(2, fragment)
                    } else {
                        fragment.onWakeupSucceeded()
                    }
                    return Unit
                } else {
                    // The counter is shared with the catch branch. Starting from 0, the 120th
                    // failure sets it to 120 and reports failure, after 119 one-second waits.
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
        // Reached only when waitingForWakeup was false at the start of a pass.
        return Unit
    }

/** The block WakeUpFragment.startConnectAnimation launches: the alias poll above on the launching scope. */
class WakeUpTask(private val fragment: WakeUpFragment, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The launching scope is the one the alias requests are started in.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        AliasPollCoroutine(fragment, scope)
    }
}

/**
 * An X3 device's wake-up outcome (WakeUpFragment.onWakeupResult): it is reported to the device's
 * agent (remote_wakeup_result, status 0 on success, 1 on failure: GuideClickHandler 5 / 6), then
 * the screen shows it.
 */
class WakeUpCheckTask(
    private val fragment: WakeUpFragment,
    private val success: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * On success the agent report is delegated to AgentEndpointCoroutine in the same scope, and
     * showWakeupFailed is not called.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (success) {
            AgentEndpointCoroutine(fragment, 1).invoke(scope)
            return
        }
        // The failure report goes to the device's own gateway, not to ServerConfig.baseUrl.
        val url = "${fragment.device?.endpoint?.endpoint}/gateway/api/v2/agent"
        // withContext suspends until the report call finishes, so the failed state shows only
        // afterwards; an exception from the call skips showWakeupFailed.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            ApiCall(url, GuideClickHandler(fragment, 6), null, 14).invoke(this)
        }
        fragment.showWakeupFailed()
    }
}

/** The X3 wake-up report's failure handler: the screen shows the failed state. */
class WakeUpFailHandler(
    @Suppress("UNUSED_PARAMETER") success: Boolean,
    private val fragment: WakeUpFragment,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (com.drake.net.scope.AndroidScope, Throwable) -> Unit {
    /**
     * The scope and the error are ignored; any failure shows the same screen.
     */
    override fun invoke(scope: com.drake.net.scope.AndroidScope, e: Throwable) = fragment.showWakeupFailed()
}
