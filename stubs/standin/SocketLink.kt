// Stand-in for the smart-socket cloud's live link to its sockets (app.repo.ValraVanSocket.connectWebSocket,
// app.ble2.WebSocketClient): its dispatch, which tells the app where the websocket is (EnvConfig.getWebSocketUrl
// reads "domain" and "port" from a GET of its dispatch URL, EnvConfig.serverUrl), and the websocket itself,
// wss:// on loopback (Java-WebSocket's server). Its certificate is made at start by the JDK's keytool, and the
// JVM is told to trust it by the trust-store setting (javax.net.ssl.trustStore), which stop puts back.
// Each message names a socket of the stand-in socket cloud (SocketCloud) by "deviceid" with its "apikey" and
// is answered, under the same "sequence", from that socket's state: "update" with params.switches (outlet 0
// on or off), params.timers (the socket's whole timer list) or params.data / params.scope (a new Wi-Fi: its
// SSID and its password sealed under the socket's key); "query" (the socket's params: switches, timers,
// ssid, fwVersion); "upgrade" (params model, version, binList: the firmware the cloud offers for the
// socket's model, each file with the digest the cloud gave it; the socket then runs that version).
// "error" 0 is success; an unknown socket or a wrong apikey gets 403, an offline socket 503, a message the
// socket cannot carry out 400.
package standin

import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.DefaultSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class SocketLink(private val server: StandInServer, private val cloud: SocketCloud) {
    private val folder = Files.createTempDirectory("socketlink").toFile()
    private val saved = HashMap<String, String?>()
    private var wss: WebSocketServer? = null

    /** Makes the certificate, has the JVM trust it, starts the websocket and serves the dispatch. Returns the port. */
    fun start(): Int {
        val keys = File(folder, "link.p12")
        val keytool = ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair",
            "-alias", "link", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
            "-keystore", keys.path, "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS)
            .redirectErrorStream(true).start()
        keytool.inputStream.readBytes()
        check(keytool.waitFor() == 0) { "keytool could not make the link's certificate" }
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PASS.toCharArray()) } }
        val trusted = File(folder, "trust.p12")
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("link", store.getCertificate("link")) }
        trusted.outputStream().use { trust.store(it, PASS.toCharArray()) }
        mapOf("javax.net.ssl.trustStore" to trusted.path, "javax.net.ssl.trustStorePassword" to PASS,
            "javax.net.ssl.trustStoreType" to "PKCS12").forEach { (k, v) -> saved[k] = System.setProperty(k, v) }

        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(store, PASS.toCharArray()) }.keyManagers
        val started = CountDownLatch(1)
        val socketServer = object : WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = Unit
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) = Unit
            override fun onMessage(conn: WebSocket, message: String) = conn.send(answer(JSONObject(message)).toString())
            override fun onError(conn: WebSocket?, ex: Exception) = Unit
            override fun onStart() = started.countDown()
        }
        socketServer.setWebSocketFactory(DefaultSSLWebSocketServerFactory(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }))
        socketServer.start()
        check(started.await(10, TimeUnit.SECONDS)) { "the link did not start" }
        wss = socketServer
        server.route("/dispatch/app") {
            StandInServer.Raw(JSONObject().put("error", 0).put("domain", "127.0.0.1").put("port", socketServer.port))
        }
        return socketServer.port
    }

    fun stop() {
        wss?.stop(1000)
        wss = null
        saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
        folder.deleteRecursively()
    }

    /** The socket's reply to one message of the app. */
    private fun answer(message: JSONObject): JSONObject {
        val reply = JSONObject().put("sequence", message.opt("sequence")).put("deviceid", message.optString("deviceid"))
        fun refuse(code: Int, reason: String) = reply.put("error", code).put("reason", reason)
        val socket = cloud.sockets[message.optString("deviceid")]?.takeIf { it.apiKey == message.optString("apikey") }
            ?: return refuse(403, "unknown device or wrong apikey")
        if (!socket.online) return refuse(503, "device offline")
        val params = message.optJSONObject("params") ?: JSONObject()
        when (message.optString("action")) {
            "query" -> reply.put("params", JSONObject().put("switches", JSONArray().put(outlet0(socket.switch)))
                .put("timers", socket.timers).put("ssid", socket.ssid).put("fwVersion", socket.fwVersion))
            "update" -> when {
                params.has("switches") -> {
                    val state = (0 until params.getJSONArray("switches").length()).map { params.getJSONArray("switches").getJSONObject(it) }
                        .firstOrNull { it.optInt("outlet", -1) == 0 }?.optString("switch")
                    socket.switch = state?.takeIf { it == "on" || it == "off" } ?: return refuse(400, "outlet 0 needs on or off")
                }
                params.has("timers") -> socket.timers = params.getJSONArray("timers")
                params.has("data") -> {
                    // The socket must read the password (sealed under its key) to join the new network.
                    socket.open(params.optString("scope").toByteArray()) ?: return refuse(400, "password not readable")
                    socket.ssid = params.getString("data")
                }
                else -> return refuse(400, "nothing to update")
            }
            "upgrade" -> {
                val offered = cloud.firmware[socket.model]
                if (params.optString("model") != socket.model || offered == null || params.optString("version") != offered) {
                    return refuse(400, "no such firmware")
                }
                val bins = params.optJSONArray("binList") ?: JSONArray()
                val files = (0 until bins.length()).map { bins.getJSONObject(it) }
                if (files.isEmpty() || files.any { it.optString("digest") != firmwareDigest(it.optString("name")) }) {
                    return refuse(400, "firmware digest mismatch")
                }
                socket.fwVersion = offered
            }
            else -> return refuse(400, "unknown action")
        }
        return reply.put("error", 0)
    }

    private fun outlet0(state: String) = JSONObject().put("outlet", 0).put("switch", state)

    private companion object {
        const val PASS = "standin"
    }
}
