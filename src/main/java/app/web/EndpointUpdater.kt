package app.web

import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.Post
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * MainActivity's start-up domain update: the logged-in device's alias is resolved to its latest
 * domain, which the device model keeps (the https address of the device). Nothing happens without
 * a device or alias; a failure reaches the caller's onError ("updateDomain" log).
 */
class EndpointUpdater(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val device = activity.getUserInfo().device ?: return
        if (device.alias.isEmpty()) return
        val result = scope.Post<LatestDomainResult>(ServerConfig.baseUrl + "/forward/v1/alias") {
            setParams("alias" to device.alias)
        }.await()
        device.domain = result.domain
    }
}
