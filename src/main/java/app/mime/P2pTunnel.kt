/*
 * Wraps the pgJniTunnel native tunnel as one shared instance. startTunnel writes a config file,
 * builds a system-info string, registers callback and starts the native side. addConnection then
 * maps device services to loopback ports, and stopTunnel removes those mappings. connectedPorts is
 * the state shared by these calls: a port listed there makes addConnection skip the native call
 * until stopTunnel deletes it.
 */
package app.mime

import android.content.Context
import android.net.wifi.WifiManager
import app.log.LogHelper
import app.login.CallbackDispatcher
import com.peergine.tunnel.android.pgJniTunnel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.FileWriter
import java.io.InputStreamReader
import java.util.Locale

class P2pTunnel {

    var port = 8000

    /** The device's HTTP port that the tunnel maps to the local end (the name the device sync reads). */
    val remoteHttpPort: Int get() = port

    /**
     * Set to false by stopTunnel; nothing in this class sets it to true.
     */
    var running = false

    /**
     * Loopback ports that ConnectAdd accepted; stopTunnel drops an entry only when its local
     * delete succeeds, so an entry whose delete failed stays listed.
     */
    val connectedPorts = mutableListOf<Int>()

    /**
     * startTunnel substitutes these for the placeholder host names in the asset config, so a
     * change takes effect only on the next start.
     */
    var relayHost = "rlytun.tunnel.example"
    var p2pHost = "p2ptun.tunnel.example"

    /**
     * Passed to pgJniTunnel.CallbackSet in startTunnel just before Start.
     */
    val callback = CallbackDispatcher(10, this)

    companion object {

        val instance by lazy { P2pTunnel() }

        // Returns the peer's iType from PeerInfoGet, or -1 when the native call returns any
        // nonzero code.
        fun getPeerType(uuid: String): Int {

            val peerInfo = pgJniTunnel.OutPeerInfo()

            val result = pgJniTunnel.PeerInfoGet(uuid, peerInfo)

            return if (result != 0) {

                LogHelper.logDebug("xxx p2p PeerInfoGet, iError=$result")
                -1

            } else {

                LogHelper.logDebug("xxx p2p PeerInfoGet success=${peerInfo.iType}")
                peerInfo.iType
            }
        }
    }

    /**
     * Runs TunnelRequestTask on the IO dispatcher rather than on the caller's thread.
     */
    suspend fun sendRequest(url: String, method: String, body: String): Boolean =
        withContext(Dispatchers.IO, TunnelRequestTask(url, method, body))

    fun addConnection(
        uuid: String,
        service: Int,
        callback: (Boolean) -> Unit
    ) {

        // A port that is already mapped reports success at once, with no second ConnectAdd; the
        // callback runs synchronously on every path.
        if (connectedPorts.contains(service)) {

            callback(true)
            return
        }

        val pgOutClientAddr =
            pgJniTunnel.OutClientAddr()

        val result =
            pgJniTunnel.ConnectAdd(
                "",
                uuid,
                0,
                0,
                "127.0.0.1:" + service,
                "127.0.0.1:" + service,
                pgOutClientAddr
            )

        if (result != 0) {

            LogHelper.logDebug("xxx p2p addConnect, iError=$result")
            callback(false)

        } else {

            LogHelper.logDebug("xxx p2p addConnect Success")
            connectedPorts.add(service)
            callback(true)
        }
    }

    fun startTunnel() {

        // If the asset can't be read, data stays empty and startup goes on with an empty config.
        var data = ""

        try {

            data =
                LogHelper.getApp().assets
                    .open("demoTunnel.cfg")
                    .use { input ->

                        BufferedReader(
                            InputStreamReader(
                                input,
                                Charsets.UTF_8
                            )
                        ).use { reader ->

                            reader.readText()
                        }
                    }

        } catch (e: Exception) {

            e.printStackTrace()
        }

        LogHelper.logDebug("xxx p2p EndPoint:$relayHost")

        // The relay host is substituted first, then the P2P host; each replaces every occurrence
        // of its placeholder.
        val relayConfig =
            data.replace(
                "rlytun.tunnel.example",
                relayHost
            )

        val p2pConfig =
            relayConfig.replace(
                "p2ptun.tunnel.example",
                p2pHost
            )

        var cfgPath = ""

        try {

            // The edited config goes to the app's files dir; if the write fails, cfgPath becomes
            // empty and Start is still called with it.
            cfgPath =
                LogHelper.getApp().filesDir
                    .absolutePath +
                        "/demoTunnel.cfg"

            FileWriter(cfgPath).use { writer ->

                writer.write(p2pConfig)
            }

        } catch (e: Exception) {

            e.printStackTrace()
            cfgPath = ""
        }

        // 62 characters in all; devID is 64 random picks from them, generated anew on every start.
        val digitRange =
            ('a'..'z') + ('A'..'Z') + ('0'..'9')

        val devID =
            (1..64).map {
                digitRange.random()
            }.joinToString("")

        var sb =
            "(DevID){$devID}" +
                    "(MacAddr){"

        try {

            val wifiManager =
                LogHelper.getApp()
                    .getSystemService(Context.WIFI_SERVICE)
                        as WifiManager?

            if (wifiManager != null) {

                val wi =
                    wifiManager.connectionInfo

                if (wi != null) {

                    // Colons are removed and letters uppercased, e.g. aa:bb:cc:dd:ee:ff becomes
                    // AABBCCDDEEFF; any exception leaves the MacAddr braces empty.
                    sb += wi.macAddress
                        .replace(":", "")
                        .uppercase(Locale.getDefault())
                }
            }

        } catch (e: Exception) {
        }

        // Each field has the form (Name){value}; CPU and memory are sent as 0 and the version
        // fields are empty.
        sb += "}" +
                "(CpuMHz){0}" +
                "(MemSize){0}" +
                "(BrwVer){}" +
                "(OSVer){}" +
                "(OSSpk){}" +
                "(OSType){Android}"

        val sSysInfo = sb

        LogHelper.logDebug(
            "xxx p2p sCfgPath:$cfgPath, sSysInfo:$sSysInfo"
        )

        pgJniTunnel.CallbackSet(callback)

        LogHelper.logDebug("xxx p2p Start")

        val ret =
            pgJniTunnel.Start(
                cfgPath,
                sSysInfo
            )

        // A failed start is only logged, and the method returns normally either way.
        if (ret != 0) {

            LogHelper.logDebug(
                "xxx p2p pgJniTunnel.Start: iError=$ret"
            )
        }
    }

    @Synchronized
    fun stopTunnel() {

        // The fixed port 8082 is deleted first, whether or not it is in connectedPorts.
        val ret =
            pgJniTunnel.ConnectLocalDelete(
                "",
                "127.0.0.1:8082"
            )

        if (ret != 0) {

            LogHelper.logDebug(
                "xxx p2p ConnectLocalDeleteHttp, iError=$ret"
            )

        } else {

            LogHelper.logDebug(
                "xxx p2p ConnectLocalDeleteHttp Success"
            )
        }

        if (connectedPorts.isNotEmpty()) {

            val iterator =
                connectedPorts.iterator()

            while (iterator.hasNext()) {

                val c = iterator.next()

                val ret =
                    pgJniTunnel.ConnectLocalDelete(
                        "",
                        "127.0.0.1:$c"
                    )

                if (ret != 0) {

                    LogHelper.logDebug(
                        "xxx p2p ConnectLocalDeletePort, iError=$ret"
                    )

                } else {

                    LogHelper.logDebug(
                        "xxx p2p ConnectLocalDeletePort Success"
                    )

                    // Removing through the iterator avoids a concurrent-modification error during
                    // the loop.
                    iterator.remove()
                }
            }
        }

        // Cleared even when some deletes failed.
        running = false
    }
}
