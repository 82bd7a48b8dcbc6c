// Stand-in for the smart-socket cloud's REST API (app.data.EnvConfig, kind 6: ValraVanSocket's device
// list, device info, rename, delete and firmware query) and the account server's token call for it
// (get_token). The source holds no paths for the socket cloud, so EnvConfig's chosen ones are served.
// The answers use the socket cloud's own envelope {"error": 0, "data": ...}; a missing or unknown bearer
// token gets error 401, an unknown device 4002. The socket's live link (its websocket: switch, timers,
// Wi-Fi change, OTA start) is not played here.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** What the socket cloud keeps: the sockets bound to each account, the firmware it offers, its tokens. */
class SocketCloud {
    class Socket(val deviceId: String, var name: String, val model: String, var fwVersion: String, val ownerId: String) {
        val apiKey: String = UUID.randomUUID().toString()
        val secretKey: String = UUID.randomUUID().toString().replace("-", "")
        var online = true
        var ssid = "home-2.4G"
    }

    val sockets = ConcurrentHashMap<String, Socket>()

    /** Model to the newest firmware version the cloud offers for it. */
    val firmware = ConcurrentHashMap<String, String>()

    /** Socket-cloud tokens (at) to the account they were issued for. */
    val tokens = ConcurrentHashMap<String, String>()

    fun addSocket(account: StandInServer.Account, deviceId: String, name: String, model: String = "S60", fwVersion: String = "1.0.0") =
        Socket(deviceId, name, model, fwVersion, account.userId).also { sockets[deviceId] = it }
}

/** Adds the socket cloud's endpoints (and the account server's get_token) to this server. */
fun StandInServer.addSocketRoutes(): SocketCloud {
    val cloud = SocketCloud()

    fun answer(data: JSONObject) = StandInServer.Raw(JSONObject().put("error", 0).put("data", data))
    fun error(code: Int, msg: String) = StandInServer.Raw(JSONObject().put("error", code).put("msg", msg))

    /** The account the bearer token was issued for, or null. */
    fun owner(c: StandInServer.Call): String? =
        c.header("Authorization")?.removePrefix("Bearer ")?.let { cloud.tokens[it] }

    fun owned(c: StandInServer.Call, userId: String): SocketCloud.Socket? =
        (c.param("deviceid"))?.let { cloud.sockets[it] }?.takeIf { it.ownerId == userId }

    fun itemData(s: SocketCloud.Socket) = JSONObject().put("name", s.name).put("deviceid", s.deviceId)
        .put("apikey", s.apiKey).put("online", s.online).put("productModel", s.model)
        .put("extra", JSONObject().put("model", s.model))
        .put("params", JSONObject().put("fwVersion", s.fwVersion).put("ssid", s.ssid))

    // The account server hands the signed-in account a token for the socket cloud, and the region
    // host to use: this server itself.
    route("/app/api/cloud/valravan/v1/get_token") { c ->
        val account = user(c)
        val at = UUID.randomUUID().toString().replace("-", "")
        cloud.tokens[at] = account.userId
        JSONObject().put("at", at).put("endpoint", baseUrl)
    }
    route("/v2/device/thing") { c ->
        val userId = owner(c) ?: return@route error(401, "token is invalid")
        val things = cloud.sockets.values.filter { it.ownerId == userId }.sortedBy { it.deviceId }
            .map { JSONObject().put("itemType", 1).put("itemData", itemData(it)) }
        answer(JSONObject().put("thingList", JSONArray(things)).put("total", things.size))
    }
    route("/v2/device/info") { c ->
        val userId = owner(c) ?: return@route error(401, "token is invalid")
        val s = owned(c, userId) ?: return@route error(4002, "device does not exist")
        answer(JSONObject().put("deviceid", s.deviceId).put("secretKey", s.secretKey).put("model", s.model))
    }
    route("/v2/device/update-info") { c ->
        val userId = owner(c) ?: return@route error(401, "token is invalid")
        val s = owned(c, userId) ?: return@route error(4002, "device does not exist")
        s.name = c.param("name")?.takeIf { it.isNotBlank() } ?: return@route error(400, "name is required")
        answer(JSONObject())
    }
    // DELETE /v2/device?deviceid=: the socket leaves the account.
    route("/v2/device") { c ->
        val userId = owner(c) ?: return@route error(401, "token is invalid")
        val s = owned(c, userId) ?: return@route error(4002, "device does not exist")
        if (c.exchange.requestMethod != "DELETE") return@route error(405, "method not allowed")
        cloud.sockets.remove(s.deviceId)
        answer(JSONObject())
    }
    // The firmware query: for each device asked about, the cloud's newer firmware of its model, if any.
    route("/v2/device/ota/query") { c ->
        val userId = owner(c) ?: return@route error(401, "token is invalid")
        val asked = c.body.optJSONArray("deviceInfoList") ?: JSONArray()
        val offers = JSONArray()
        for (i in 0 until asked.length()) {
            val item = asked.getJSONObject(i)
            val s = cloud.sockets[item.optString("deviceid")]?.takeIf { it.ownerId == userId } ?: continue
            val newest = cloud.firmware[item.optString("model")] ?: continue
            if (compareVersions(newest, item.optString("version")) <= 0) continue
            val file = "${s.model}-$newest.bin"
            val digest = MessageDigest.getInstance("SHA-256").digest(file.toByteArray()).joinToString("") { "%02x".format(it) }
            offers.put(JSONObject().put("deviceid", s.deviceId).put("version", newest).put("type", "upgrade")
                .put("binList", JSONArray().put(JSONObject().put("name", file).put("digest", digest)
                    .put("downloadUrl", "$baseUrl/ota/$file"))))
        }
        answer(JSONObject().put("otaInfoList", offers))
    }
    return cloud
}

/** Dotted version numbers compared part by part ("1.10.0" is newer than "1.9.3"). */
private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}
