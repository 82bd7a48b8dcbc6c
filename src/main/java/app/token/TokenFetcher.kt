/*
 * Caches an access token for the cloud service and points the app's API host and dispatch
 * addresses at the region named in the token response. fetchToken reuses the cached token until
 * expireTime; otherwise it runs the request action on the IO dispatcher, passes the raw response
 * through ProbeTask to get JSON text, and reads data.at and data.endpoint. The token and its
 * expiry are shared process-wide through this object.
 */
package app.token

import app.ble2.WifiBleManager
import app.data.EnvConfig
import app.log.LogHelper
import app.login.TelriBexActions
import app.mime.ProbeTask
import app.socket2.DispatchUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object TokenFetcher {
    @Volatile
    var token: String = ""

    @Volatile
    var expireTime: Long = 0L

    // Dispatch endpoints keyed by the API endpoint returned with the token
    val regions = mapOf(
        "https://cn-apia.coolkit.cn" to DispatchUrls(
            serverUrl = "https://cn-dispa.coolkit.cn/dispatch/app",
            wssUrl = "https://cn-disp.coolkit.cn:443/dispatch/device"
        ),
        "https://as-apia.coolkit.cc" to DispatchUrls(
            serverUrl = "https://as-dispa.coolkit.cc/dispatch/app",
            wssUrl = "https://as-disp.coolkit.cc:443/dispatch/device"
        ),
        "https://us-apia.coolkit.cc" to DispatchUrls(
            serverUrl = "https://us-dispa.coolkit.cc/dispatch/app",
            wssUrl = "https://us-disp.coolkit.cc:443/dispatch/device"
        ),
        "https://eu-apia.coolkit.cc" to DispatchUrls(
            serverUrl = "https://eu-dispa.coolkit.cc/dispatch/app",
            wssUrl = "https://eu-disp.coolkit.cc:443/dispatch/device"
        )
    )

    suspend fun fetchToken(): String {
        val now = System.currentTimeMillis()
        // Reused only while a token is held and unexpired; the empty startup value forces a
        // request.
        return if (token.isNotEmpty() && now < expireTime) {
            token
        } else {
            @Suppress("UNCHECKED_CAST") val response = withContext(Dispatchers.IO, TelriBexActions(2, null, 1) as suspend CoroutineScope.() -> Any?) as String
            try {
                val data = withContext(Dispatchers.IO, ProbeTask(response, 1)) as String
                val jsonObj = JSONObject(data)
                val accessToken = jsonObj.getJSONObject("data").getString("at")
                // Lowercased so the lookup matches the lowercase keys of regions.
                val region = jsonObj.getJSONObject("data").getString("endpoint").lowercase()
                // An endpoint missing from regions leaves EnvConfig and WifiBleManager unchanged,
                // yet the token is still cached and returned.
                regions[region]?.let {
                    EnvConfig.apiHost = region
                    EnvConfig.serverUrl = it.serverUrl
                    WifiBleManager.wssUrl = it.wssUrl
                }
                token = accessToken
                // The cached token is reused for 30 minutes
                expireTime = System.currentTimeMillis() + 30 * 60 * 1000L
                accessToken
            } catch (e: Exception) {
                LogHelper.withTag("ValraVan_Token").e("获取易微联token失败", e)
                ""
            }
        }
    }
}
