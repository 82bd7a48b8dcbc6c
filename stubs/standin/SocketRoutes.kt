// Stand-in for the smart-socket cloud's REST API (app.data.EnvConfig, kind 6: ValraVanSocket's device
// list, device info, rename, delete and firmware query) and the account server's token call for it
// (get_token). The source holds no paths for the socket cloud, so EnvConfig's chosen ones are served.
// The answers use the socket cloud's own envelope {"error": 0, "data": ...}; a missing or unknown bearer
// token gets error 401, an unknown device 4002. The socket's live link (its websocket: switch, timers,
// Wi-Fi change, OTA start) is SocketLink.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** What the socket cloud keeps: the sockets bound to each account, the firmware it offers, its tokens. */
class SocketCloud(private val server: StandInServer? = null) {
    class Socket(val deviceId: String, var name: String, val model: String, var fwVersion: String, var ownerId: String,
                 private val accountSide: StandInServer.Device?) {
        val apiKey: String = UUID.randomUUID().toString()
        val secretKey: String = UUID.randomUUID().toString().replace("-", "")
        /** Whether it is on the cloud; the account server's bind list shows the same (its status: 1 online, 2 offline). */
        var online = true
            set(value) {
                field = value
                accountSide?.status = if (value) 1 else 2
            }
        var ssid = "home-2.4G"
        /** What the socket itself holds (its link, SocketLink, reads and changes it): outlet 0's state and its timers. */
        var switch = "off"
        var timers = JSONArray()

        /** [packet] as one secret (Base64 of a 16-byte IV + AES/CBC) opened under the socket's key, or null. */
        fun open(packet: ByteArray): String? = try {
            val sealed = Base64.getDecoder().decode(packet)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val key = secretKey.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(sealed, 0, 16))
            String(cipher.doFinal(sealed, 16, sealed.size - 16))
        } catch (e: Exception) {
            null
        }
    }

    val sockets = ConcurrentHashMap<String, Socket>()

    /** Model to the newest firmware version the cloud offers for it. */
    val firmware = ConcurrentHashMap<String, String>()

    /** Socket-cloud tokens (at) to the account they were issued for. */
    val tokens = ConcurrentHashMap<String, String>()

    fun addSocket(account: StandInServer.Account, deviceId: String, name: String, model: String = "S60", fwVersion: String = "1.0.0") =
        Socket(deviceId, name, model, fwVersion, account.userId, server?.devices?.get(deviceId)).also { sockets[deviceId] = it }
}

/** Adds the socket cloud's endpoints (and the account server's get_token) to this server. */
fun StandInServer.addSocketRoutes(): SocketCloud {
    val cloud = SocketCloud(this)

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
    // The socket set up over Bluetooth is bound to the account: its digest proves the app heard the
    // socket's own apikey (SHA-256 of deviceid + apikey); the account's bind list holds it from now on.
    route("/v2/device/add") { c ->
        val userId = owner(c) ?: return@route error(401, "token is invalid")
        val s = c.param("deviceid")?.let { cloud.sockets[it] } ?: return@route error(4002, "device does not exist")
        if (c.param("digest") != firmwareDigest(s.deviceId + s.apiKey)) return@route error(400, "digest mismatch")
        if (s.ownerId != userId && s.ownerId.isNotEmpty()) return@route error(4001, "device is bound to another account")
        s.ownerId = userId
        c.param("name")?.takeIf { it.isNotBlank() }?.let { s.name = it }
        devices[s.deviceId]?.cloudUsers?.putIfAbsent(userId, System.currentTimeMillis())
        answer(itemData(s))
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
        // The account server's bind list is the same account's: the socket leaves it too.
        devices[s.deviceId]?.cloudUsers?.remove(userId)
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
            offers.put(JSONObject().put("deviceid", s.deviceId).put("version", newest).put("type", "upgrade")
                .put("binList", JSONArray().put(JSONObject().put("name", file).put("digest", firmwareDigest(file))
                    .put("downloadUrl", "$baseUrl/ota/$file"))))
        }
        answer(JSONObject().put("otaInfoList", offers))
    }
    return cloud
}

/** The SHA-256 (hex) the cloud uses as a digest: of a firmware file's name, of a bound socket's id + apikey. */
internal fun firmwareDigest(file: String) =
    MessageDigest.getInstance("SHA-256").digest(file.toByteArray()).joinToString("") { "%02x".format(it) }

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
