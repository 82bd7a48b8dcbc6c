package app.files2

import app.fade.RequestBuilder
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.AppOtaModel
import com.dalmerix.cloud.bean.DeviceNickNameResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.ProfileResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * The body of an async request of the main screen's device sync: a POST whose path and answer type
 * [kind] names, configured by [block] (query, headers, body), sent when the coroutine runs.
 * 9 the app's update check, 11 the device config sync, 16 the device token of the signed-in user,
 * 17 the encrypted space's state, 23 the device's nickname, 24 the user's profile. Cloud calls go to
 * the account server (ServerConfig.baseUrl); the encrypted-space call goes to the device (AppGlobals.baseUrl).
 */
class RequestTask(
    private val block: (RequestBuilder) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val path = when (kind) {
            9 -> ServerConfig.baseUrl + "/ota/v2/app/checkVersion"
            11 -> ServerConfig.baseUrl + "/app/api/cloud/v3/syncDeviceConfig"
            16 -> ServerConfig.baseUrl + "/app/api/cloud/v3/getDeviceToken"
            17 -> "/gateway/api/v1/efs/space/get"
            23 -> ServerConfig.baseUrl + "/app/api/cloud/v3/getDeviceNickName"
            else -> ServerConfig.baseUrl + "/account/app/cloud/v1/getUserInfo"
        }
        val request = Net.post(path) { block(this) }
        return when (kind) {
            9 -> request.execute<AppOtaModel>()
            11 -> request.execute<Unit>()
            16 -> request.execute<DeviceTokenResult>()
            17 -> request.execute<EfsStatusResult>()
            23 -> request.execute<DeviceNickNameResult>()
            else -> request.execute<ProfileResult>()
        }
    }
}
