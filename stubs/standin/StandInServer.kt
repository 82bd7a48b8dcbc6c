// Stand-in for the servers the app talks to (the cloud account server and the device's own HTTP API,
// reached directly or through the cloud gateway proxy). One plain JDK HttpServer on loopback; it keeps
// accounts, devices and tokens in memory and serves the device over a real folder of files. Every
// answer is computed from that state and the request, in the app's envelope
// {"error_code": 0, "error_msg": "", "data": ...}; bad input gets the error a real server would give.
// Other parts add their endpoints with route(path) / proxyRoute(xRoute); a path ending in "/" answers every path under it.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class StandInServer(val root: File) {

    class Account(val userId: String, val phone: String, var password: String, var nickName: String)

    class Device(
        val deviceId: String,
        val sn: String,
        val deviceType: String,
        var deviceName: String,
        val folder: File,
    ) {
        /** Local accounts of the device: name to password. Empty until the admin is set. */
        val localAccounts = ConcurrentHashMap<String, String>()
        /** The local accounts the admin created (role 0); the others are the device's admins. */
        val guests: MutableSet<String> = ConcurrentHashMap.newKeySet()
        /** Each local account's picture: one of the device's avatars (its path). */
        val avatars = ConcurrentHashMap<String, String>()
        /** Each account's id (user_id): given at its first use, kept across renames. */
        val userIds = ConcurrentHashMap<String, String>()
        private val lastUserId = AtomicInteger()
        fun userIdOf(name: String): String = userIds.computeIfAbsent(name) { "$deviceId/${lastUserId.incrementAndGet()}" }
        /** The account that [id] names, or null. */
        fun nameOfUserId(id: String): String? = userIds.entries.firstOrNull { it.value == id }?.key
        val cloudUsers = ConcurrentHashMap<String, Long>()
        var hostUserId: String? = null
        /** Its online state as the bind list shows it: 1 online, 2 offline. */
        var status = 1
        /** An old device's local account that must be given a new password before use (with [resetToken]), or null. */
        var resetAccount: String? = null
        var resetToken = ""
    }

    /** What a handler sees: the parsed request and the caller it resolved to. */
    class Call(val exchange: HttpExchange, val query: Map<String, String>, val body: JSONObject, val raw: ByteArray = ByteArray(0)) {
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        fun param(name: String): String? = body.optString(name, "").ifEmpty { query[name] }
    }

    /** Thrown by a handler to answer with an error code (and an HTTP status for transport errors). */
    class Failure(val code: Int, message: String, val status: Int = 200) : Exception(message)

    val accounts = ConcurrentHashMap<String, Account>()
    val devices = ConcurrentHashMap<String, Device>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    /** Device tokens (kid) to "deviceId/localAccount". */
    private val kids = ConcurrentHashMap<String, String>()
    /** Refresh tokens (kept by the app at login) to the account's user id. */
    private val refreshTokens = ConcurrentHashMap<String, String>()
    /** SMS codes sent, by phone: what the user would read on the phone. */
    val sentCodes = ConcurrentHashMap<String, String>()
    private val routes = ConcurrentHashMap<String, (Call) -> Any?>()
    private val proxyRoutes = ConcurrentHashMap<String, (Call, Device) -> Any?>()
    private val random = SecureRandom()
    private var server: HttpServer? = null

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    fun proxyRoute(xRoute: String, handler: (Call, Device) -> Any?) {
        proxyRoutes[xRoute] = handler
    }

    fun addAccount(phone: String, password: String, nickName: String = phone): Account =
        Account("u" + (accounts.size + 1), phone, password, nickName).also { accounts[phone] = it }

    fun addDevice(deviceId: String, sn: String, deviceType: String = "FXBOX", name: String = deviceId): Device {
        val folder = File(root, deviceId).apply { mkdirs() }
        return Device(deviceId, sn, deviceType, name, folder).also { devices[deviceId] = it }
    }

    /** Starts on loopback; port 0 takes a free one. Returns the port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this.port
    }

    fun stop() {
        server?.stop(0)
        server = null
        discovery?.close()
    }

    private var discovery: java.net.DatagramSocket? = null

    /**
     * The devices' LAN discovery (what the native library's nativeGetDevices asks): a UDP socket on
     * loopback that answers each "discover" datagram with its devices as a JSON array, each at this
     * server's address. Returns the port, for the standin.lan setting ("127.0.0.1:port").
     */
    fun startDiscovery(): Int {
        val socket = java.net.DatagramSocket(0, InetAddress.getLoopbackAddress())
        discovery = socket
        Thread {
            val buf = ByteArray(512)
            while (!socket.isClosed) {
                val packet = java.net.DatagramPacket(buf, buf.size)
                try { socket.receive(packet) } catch (e: java.io.IOException) { break }
                if (String(packet.data, 0, packet.length) != "discover") continue
                val list = JSONArray()
                devices.values.forEach {
                    list.put(JSONObject().put("deviceId", it.deviceId).put("sn", it.sn).put("deviceType", it.deviceType)
                        .put("deviceName", it.deviceName).put("deviceNickName", it.deviceName).put("ip", "127.0.0.1").put("port", port)
                        .put("isAdminInit", it.localAccounts.isNotEmpty()).put("isOldFw", false)
                        .put("isOldDevice", it.resetAccount != null))
                }
                val reply = list.toString().toByteArray()
                socket.send(java.net.DatagramPacket(reply, reply.size, packet.socketAddress))
            }
        }.apply { isDaemon = true }.start()
        return socket.localPort
    }

    private fun token(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun handle(ex: HttpExchange) {
        var reply: JSONObject
        var status = 200
        try {
            val query = parseQuery(ex.requestURI.rawQuery)
            val raw = ex.requestBody.readBytes()
            val text = raw.toString(Charsets.UTF_8)
            val body = try {
                // A PUT carries file bytes (fileUpload), a multipart POST its parts (uploadAvatar), not JSON.
                val multipart = ex.requestHeaders.getFirst("Content-Type")?.startsWith("multipart/") == true
                if (text.isBlank() || ex.requestMethod == "PUT" || multipart) JSONObject() else JSONObject(text)
            } catch (e: JSONException) {
                throw Failure(400, "Body is not JSON", 400)
            }
            val call = Call(ex, query, body, raw)
            val path = ex.requestURI.path
            val handler = routes[path] ?: builtIn(path) ?: routes.entries.firstOrNull { it.key.endsWith("/") && path.startsWith(it.key) }?.value ?: throw Failure(404, "No such path: $path", 404)
            val data = handler(call)
            if (data is Bytes) {
                ex.responseHeaders.add("Content-Type", data.type)
                ex.sendResponseHeaders(200, data.data.size.toLong())
                ex.responseBody.use { it.write(data.data) }
                return
            }
            reply = if (data is Raw) data.json else envelope(0, "", data)
        } catch (f: Failure) {
            status = f.status
            reply = envelope(f.code, f.message ?: "", null)
        }
        val bytes = reply.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** A handler's answer sent as this JSON itself, without the envelope (the answers the app reads whole). */
    class Raw(val json: JSONObject)

    /** A handler's answer sent as these bytes (a file's body), without the envelope. */
    class Bytes(val data: ByteArray, val type: String = "application/octet-stream")

    private fun envelope(code: Int, msg: String, data: Any?) = JSONObject().apply {
        put("error_code", code)
        put("error_msg", msg)
        if (data != null && data != Unit) put("data", data)
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part ->
            val i = part.indexOf('=')
            if (i < 0) URLDecoder.decode(part, "UTF-8") to ""
            else URLDecoder.decode(part.substring(0, i), "UTF-8") to URLDecoder.decode(part.substring(i + 1), "UTF-8")
        }

    private fun builtIn(path: String): ((Call) -> Any?)? = when (path) {
        "/account/api/cloud/v3/sendVerifyCodeSMS" -> ::sendCode
        "/account/api/cloud/v3/loginByPhone" -> ::loginByPhone
        "/account/api/cloud/v3/refreshToken" -> ::refreshSession
        "/app/api/cloud/v3/accountIsBind" -> { c -> (device(c).cloudUsers.containsKey(user(c).userId)).toString() }
        "/app/api/cloud/v3/accountBind" -> ::accountBind
        "/app/api/cloud/v3/devBindList" -> ::devBindList
        "/aircloud/v1/local/user/checkInit" -> { _ -> checkInit(singleDevice()) }
        "/aircloud/v1/local/user/setAdmin" -> { c -> setAdmin(c, singleDevice()) }
        "/aircloud/v1/local/user/login" -> { c -> localLogin(c, singleDevice()) }
        "/gateway/api/v1/device/dev/get_info" -> { c -> getInfo(c) }
        "/gateway/api/v2/proxy" -> ::proxy
        else -> null
    }

    // ---- cloud account server

    private fun sendCode(c: Call): Any? {
        val phone = c.param("phone") ?: throw Failure(10004, "phone is required")
        val code = (100000 + random.nextInt(900000)).toString()
        sentCodes[phone] = code
        return Unit
    }

    private fun loginByPhone(c: Call): Any? {
        val phone = c.param("phone") ?: throw Failure(10004, "phone is required")
        val account = accounts[phone] ?: throw Failure(20002, "Account does not exist")
        val password = c.param("password")
        if (password != null) {
            if (password != account.password) throw Failure(20001, "Wrong account or password")
        } else {
            val code = c.param("verifyCode") ?: throw Failure(10004, "verifyCode is required")
            if (sentCodes[phone] != code) throw Failure(20003, "Wrong verification code")
            sentCodes.remove(phone)
        }
        return session(account)
    }

    fun session(account: Account): JSONObject {
        val access = token()
        val refresh = token()
        accessTokens[access] = account.userId
        refreshTokens[refresh] = account.userId
        return JSONObject().put("userId", account.userId).put("phone", account.phone).put("nickName", account.nickName)
            .put("phoneAreaCode", "86").put("accessToken", access).put("refreshToken", refresh)
    }

    /** Ends an access token, as the cloud does when it expires. */
    fun expire(accessToken: String) {
        accessTokens.remove(accessToken)
    }

    /** A new session for the account of [refreshToken], which is used up (path not in the source). */
    private fun refreshSession(c: Call): Any? {
        val refresh = c.param("refreshToken") ?: throw Failure(10004, "refreshToken is required")
        val userId = refreshTokens.remove(refresh) ?: throw Failure(10000, "Refresh token is invalid")
        return session(accounts.values.first { it.userId == userId })
    }

    /** The account that the access token (query accessToken, body ak, or the accessToken header) belongs to. */
    fun user(c: Call): Account {
        val token = c.query["accessToken"] ?: c.param("ak") ?: c.header("accessToken") ?: throw Failure(10000, "Access token is missing")
        return accountOfToken(token)
    }

    /** The account that the access [token] belongs to. */
    fun accountOfToken(token: String): Account {
        val userId = accessTokens[token] ?: throw Failure(10000, "Access token is invalid")
        return accounts.values.first { it.userId == userId }
    }

    private fun device(c: Call): Device {
        val id = c.param("deviceId") ?: throw Failure(10004, "deviceId is required")
        return devices[id] ?: throw Failure(10002, "Device does not exist")
    }

    private fun accountBind(c: Call): Any? {
        val account = user(c)
        val d = device(c)
        // The first account is the device's host; each later one becomes one more user of it.
        if (d.hostUserId == null) d.hostUserId = account.userId
        d.cloudUsers.putIfAbsent(account.userId, System.currentTimeMillis())
        return Unit
    }

    private fun devBindList(c: Call): Any? {
        val account = user(c)
        val d = device(c)
        if (!d.cloudUsers.containsKey(account.userId)) throw Failure(10001, "Device is not bound")
        val users = d.cloudUsers.map { (id, time) ->
            val a = accounts.values.first { it.userId == id }
            JSONObject().put("userId", id).put("nickName", a.nickName).put("phone", a.phone).put("area", "86")
                .put("bindTime", time).put("isHost", id == d.hostUserId)
        }
        return JSONObject().put("users", JSONArray(users))
    }

    // ---- device API (direct)

    /** Direct device calls reach the one device this server plays. */
    private fun singleDevice(): Device = devices.values.singleOrNull() ?: throw Failure(10002, "No device")

    private fun checkInit(d: Device) = JSONObject().put("isAdminInit", d.localAccounts.isNotEmpty())
        .put("isOldDevice", d.resetAccount != null).put("isNeedResetAccount", d.resetAccount != null)
        .put("needResetAccount", d.resetAccount.orEmpty()).put("resetToken", d.resetToken).put("systemIsInit", true)

    private fun setAdmin(c: Call, d: Device): Any? {
        // With a kid it is the admin's form: a new account of the admin's device, with the role sent.
        if (c.param("kid") == null && d.localAccounts.isNotEmpty()) throw Failure(20004, "Admin already set")
        val name = c.param("local_account") ?: throw Failure(10004, "local_account is required")
        val pwd = c.param("local_pwd") ?: throw Failure(10004, "local_pwd is required")
        if (c.param("kid") != null) {
            val (dev, admin) = kidOwner(c)
            if (!dev.localAccounts.containsKey(admin) || admin in dev.guests) throw Failure(20006, "Only the admin manages users")
            if (dev.localAccounts.putIfAbsent(name, pwd) != null) throw Failure(20005, "Account already exists")
            if (c.body.optInt("role") != 1) dev.guests.add(name)
            return JSONObject().put("transfer_user_id", name)
        }
        d.localAccounts[name] = pwd
        return issueKid(d, name)
    }

    /** Renames a local account of [d]: its password, role, picture and device tokens go with it. */
    fun renameLocalAccount(d: Device, old: String, new: String) {
        if (d.localAccounts.containsKey(new)) throw Failure(20005, "Account already exists")
        val pwd = d.localAccounts.remove(old) ?: throw Failure(20002, "Account does not exist")
        d.localAccounts[new] = pwd
        if (d.guests.remove(old)) d.guests.add(new)
        d.avatars.remove(old)?.let { d.avatars[new] = it }
        d.userIds.remove(old)?.let { d.userIds[new] = it }
        kids.replaceAll { _, owner -> if (owner == d.deviceId + "/" + old) d.deviceId + "/" + new else owner }
    }

    private fun localLogin(c: Call, d: Device): Any? {
        val name = c.param("local_account") ?: throw Failure(10004, "local_account is required")
        val pwd = d.localAccounts[name] ?: throw Failure(20002, "Account does not exist")
        if (pwd != c.param("local_pwd")) throw Failure(20001, "Wrong account or password")
        return issueKid(d, name)
    }

    fun issueKid(d: Device, name: String): JSONObject {
        val kid = token()
        kids[kid] = d.deviceId + "/" + name
        return JSONObject().put("kid", kid).put("transfer_user_id", name)
    }

    /** The device the kid (device token) was issued by. */
    fun deviceOfKid(c: Call): Device = kidOwner(c).first

    /** The device and the local account name the kid (device token) was issued for. */
    fun kidOwner(c: Call): Pair<Device, String> {
        val kid = c.param("kid") ?: throw Failure(10100, "kid is missing")
        val owner = kids[kid] ?: throw Failure(10100, "kid is invalid")
        return devices.getValue(owner.substringBefore('/')) to owner.substringAfter('/')
    }

    private fun getInfo(c: Call): Any? {
        // Through the cloud the access token must be valid and the device bound to its account.
        if (!c.query["accessToken"].isNullOrEmpty()) {
            val account = user(c)
            if (!online(device(c)).cloudUsers.containsKey(account.userId)) throw Failure(10001, "Device is not bound")
        }
        val d = deviceOfKid(c)
        // Capacities in KB, as the device reports them (the info screen scales them by 1024).
        return JSONObject().put("device_id", d.deviceId).put("device_name", d.deviceName).put("device_type", d.deviceType)
            .put("fw_version", "1.0.0").put("version_code", "1.0.0").put("total_capacity", d.folder.totalSpace / 1024).put("free_capacity", d.folder.usableSpace / 1024)
            .put("wan_wired_ip", "127.0.0.1")
    }

    /** [d], which the cloud reaches only while it is online. */
    private fun online(d: Device): Device = d.also { if (it.status != 1) throw Failure(28006, "Device is offline") }

    private fun proxy(c: Call): Any? {
        // Through the cloud the account must be bound to the device; on the LAN the device token alone
        // names it (a local session sends its access token empty).
        val d = if (!c.query["accessToken"].isNullOrEmpty() || c.param("ak") != null) {
            val account = user(c)
            online(device(c).also { if (!it.cloudUsers.containsKey(account.userId)) throw Failure(10001, "Device is not bound") })
        } else {
            deviceOfKid(c)
        }
        val route = c.header("x-route") ?: throw Failure(10004, "x-route is required")
        if (c.header("x-service").isNullOrEmpty()) throw Failure(10004, "x-service is required")
        if (deviceOfKid(c) != d) throw Failure(10100, "kid is invalid")
        proxyRoutes[route]?.let { return it(c, d) }
        return when (route) {
            "/fixer/v1/deviceInfo" -> JSONObject().put("deviceId", d.deviceId).put("deviceName", d.deviceName)
                .put("deviceType", d.deviceType).put("sn", d.sn).put("fwVersion", "1.0.0")
            "/aircloud/v1/local/user/checkInit" -> checkInit(d)
            else -> throw Failure(404, "No such route: $route", 404)
        }
    }
}
