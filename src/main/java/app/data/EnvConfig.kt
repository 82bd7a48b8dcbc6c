package app.data

import app.ble2.SignedDevicePost
import app.fade.RequestBuilder
import com.dalmerix.libs.valravan.response.DeviceDetail
import com.dalmerix.libs.valravan.response.DeviceInfo
import com.dalmerix.libs.valravan.response.OTAInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client of the smart-socket cloud's REST API ([kind] 6 for ValraVanSocket and BleProvisioner).
 * It lists devices, reads one device's pairing info and secret key, binds, renames and deletes a
 * device, asks for a device's newer firmware, and looks up the device websocket's address. [apiHost] and [serverUrl]
 * are the region's API host and dispatch URL, which TokenFetcher sets from the token answer. Every
 * call sends the app id and the bearer token. A call that fails, or that the cloud answers with a
 * non-zero "error", gives null, false or an empty list, and the callers log it.
 */
class EnvConfig(@JvmField val kind: Int) {

    suspend fun getDeviceList(token: String): List<DeviceDetail> {
        val things = call(token, get("/v2/device/thing"))?.optJSONArray("thingList") ?: return emptyList()
        return (0 until things.length()).mapNotNull { things.getJSONObject(it).optJSONObject("itemData") }
            .map { json.decodeFromString(DeviceDetail.serializer(), it.toString()) }
    }

    suspend fun getDeviceInfo(deviceId: String, token: String): DeviceInfo? =
        call(token, get("/v2/device/info").apply { addQuery("deviceid", deviceId) })
            ?.let { json.decodeFromString(DeviceInfo.serializer(), it.toString()) }

    /** BleProvisioner's name for [getDeviceInfo]. */
    suspend fun fetchDeviceInfo(deviceId: String, token: String): DeviceInfo? = getDeviceInfo(deviceId, token)

    /** Binds the device to the account; the digest is made from [deviceId] and the device's [apiKey]. */
    suspend fun bindCloudDevice(name: String, deviceId: String, apiKey: String, chipId: String, token: String): DeviceDetail? =
        call(token, post("/v2/device/add").apply { SignedDevicePost(token, this@EnvConfig, deviceId, apiKey, name, chipId).invoke(this) })
            ?.let { json.decodeFromString(DeviceDetail.serializer(), it.toString()) }

    suspend fun renameDevice(token: String, deviceId: String, name: String): Boolean =
        call(token, post("/v2/device/update-info").apply { setParams("deviceid" to deviceId, "name" to name) }) != null

    suspend fun deleteDevice(token: String, deviceId: String): Boolean =
        call(token, get("/v2/device").apply { addQuery("deviceid", deviceId) }, "DELETE") != null

    /**
     * The OTA query (ValraVanSocket.setDeviceParams(deviceId, model, version), whose callers read an
     * OTAInfo): the newer firmware the cloud offers the device, or null when it has none.
     */
    suspend fun updateDeviceParams(token: String, deviceId: String, model: String, version: String): OTAInfo? =
        call(token, post("/v2/device/ota/query").apply {
            setParams("deviceInfoList" to JSONArray().put(JSONObject().put("deviceid", deviceId).put("model", model).put("version", version)))
        })?.optJSONArray("otaInfoList")?.optJSONObject(0)
            ?.let { json.decodeFromString(OTAInfo.serializer(), it.toString()) }

    /** The device websocket's address from the dispatch answer (domain and port), or "" if there is none (nor a dispatch URL). */
    suspend fun getWebSocketUrl(): String {
        if (serverUrl.isEmpty()) return ""
        val answer = send(RequestBuilder().apply { method = 1; setUrl(serverUrl) }, null) ?: return ""
        val domain = answer.optString("domain")
        if (answer.optInt("error", -1) != 0 || domain.isEmpty()) return ""
        return "wss://$domain:${answer.optInt("port", 443)}/api/ws"
    }

    private fun get(path: String) = RequestBuilder().apply { method = 1; setUrl(apiHost.trimEnd('/') + path) }

    private fun post(path: String) = RequestBuilder().apply { setUrl(apiHost.trimEnd('/') + path) }

    /** The "data" of a successful answer (an empty object when it has none), else null. */
    private suspend fun call(token: String, request: RequestBuilder, method: String? = null): JSONObject? {
        request.setHeader("X-CK-Appid", APP_ID)
        request.setHeader("Authorization", "Bearer $token")
        val answer = send(request, method) ?: return null
        if (answer.optInt("error", -1) != 0) return null
        return answer.optJSONObject("data") ?: JSONObject()
    }

    private suspend fun send(request: RequestBuilder, method: String?): JSONObject? = withContext(Dispatchers.IO) {
        try {
            // The builder always makes a body (its GET would be refused), so a GET or DELETE is
            // built as a POST and then sent without the body under its own method.
            val verb = method ?: if (request.method == 1) "GET" else null
            request.method = 5
            var built: Request = request.buildRequest()
            if (verb != null) built = built.newBuilder().method(verb, null).build()
            request.send(built).use { response -> response.body?.string()?.let { JSONObject(it) } }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val APP_ID = "YOUR_VALRAVAN_APP_ID"

        /** The region's REST host, e.g. https://cn-apia.coolkit.cn; set by TokenFetcher. */
        @JvmStatic
        var apiHost: String = ""

        /** The region's dispatch URL that answers with the device websocket's domain and port. */
        @JvmStatic
        var serverUrl: String = ""

        private val json = Json { ignoreUnknownKeys = true }
    }
}
