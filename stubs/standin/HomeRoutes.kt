// Stand-in for the cloud account server's calls of the main screen's device sync whose paths the
// source does not hold (app.files2.RequestTask): the app's update check against the releases this
// server knows, the signed-in user's profile and the device's nickname; and the device's health check.
package standin

import app.sign.SignatureUtil
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** An app release the update check can offer. */
class AppRelease(val productId: String, val version: String, val url: String, val description: String = "", val size: Long = 0)

/** What the main screen's routes keep: the app releases published so far. */
class HomeState {
    val appReleases = CopyOnWriteArrayList<AppRelease>()
}

/** Adds the main screen's device-sync endpoints to this server. */
fun StandInServer.addHomeRoutes(): HomeState {
    val state = HomeState()
    route("/ota/v2/app/checkVersion") { c -> checkAppVersion(c, state) }
    route("/account/app/cloud/v1/getUserInfo") { c ->
        val a = user(c)
        JSONObject().put("area", "86").put("phone", a.phone).put("email", "").put("nickName", a.nickName)
            .put("account", a.phone).put("userId", a.userId).put("userImage", "")
    }
    route("/app/api/cloud/v3/getDeviceNickName") { c ->
        val a = user(c)
        val id = c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, "Device does not exist")
        if (!d.cloudUsers.containsKey(a.userId)) throw StandInServer.Failure(10001, "Device is not bound")
        JSONObject().put("deviceNickName", d.deviceName)
    }
    // The device's own health check (the main screen's direct connection): any device this server
    // plays answers with its id.
    route("/aircloud/v1/device/healthCheck") { _ ->
        (devices.values.singleOrNull() ?: throw StandInServer.Failure(10002, "No device")).deviceId
    }
    return state
}

/**
 * A signed call (query appId + timestamp, X-API-SIGN over the body): status 1 with the newest
 * release of the product when it is newer than the version sent, else status 0 with the sent one.
 */
private fun checkAppVersion(c: StandInServer.Call, state: HomeState): Any? {
    if (c.query["appId"].isNullOrEmpty()) throw StandInServer.Failure(10004, "appId is required")
    val ts = c.query["timestamp"]?.toLongOrNull() ?: throw StandInServer.Failure(10004, "timestamp is required")
    val body = c.raw.toString(Charsets.UTF_8)
    // The app reads the clock again for the signature, so it may be one second past the query's.
    val sign = c.header("X-API-SIGN")
    if (sign != SignatureUtil.getSsigV2(ts, body) && sign != SignatureUtil.getSsigV2(ts + 1, body)) {
        throw StandInServer.Failure(10003, "Bad signature")
    }
    val productId = c.param("productId") ?: throw StandInServer.Failure(10004, "productId is required")
    val version = c.param("version").orEmpty()
    val newest = state.appReleases.filter { it.productId == productId }.maxWithOrNull { a, b -> compareVersions(a.version, b.version) }
    return if (newest != null && compareVersions(newest.version, version) > 0) {
        JSONObject().put("status", 1).put("versionInfo", JSONObject().put("productId", productId).put("version", newest.version)
            .put("url", newest.url).put("description", newest.description).put("size", newest.size))
    } else {
        JSONObject().put("status", 0).put("versionInfo", JSONObject().put("productId", productId).put("version", version))
    }
}

/** Dotted versions compared part by part as numbers ("1.10.0" is newer than "1.9.2"). */
private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}
