package app.coroutine

import app.mime.P2pTunnel
import app.mime.TunnelLambda
import app.mime.kvStore
import app.mime.loadLoginDevice
import app.net.http.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TunnelStatusChecker(val client: TelriBexClient, val localPort: Int) {

    /**
     * 检查隧道状态
     */
    suspend fun check(): Any? {

        val host = ServerConfig.host

        // Any host other than loopback is returned directly with localPort, and no tunnel is
        // checked or requested.
        if (host != "127.0.0.1") {
            return Pair(host, localPort)
        }

        // Without a stored login device uuid, no tunnel can be requested, so the result is null.
        val deviceName = kvStore.loadLoginDevice()?.uuid ?: run {

            return null
        }

        val allowedPeer = "127.0.0.1:$localPort"

        val tunnel = P2pTunnel.instance

        val addr = "127.0.0.1:8089"



        // 1. 如果当前隧道已经包含目标映射，直接返回本地代理地址

        val connectInfo = withContext(Dispatchers.IO,
            TunnelLambda(2, null)

        )
            .firstOrNull { it.sListenAddr == allowedPeer }

        if (connectInfo != null) {

            // Both tunnel paths return the fixed port 8089, not localPort.
            return Pair("127.0.0.1", 8089)

        }



        // 2. 尝试建立P2P隧道
        val tunnelSuccess = tunnel.sendRequest(deviceName, allowedPeer, addr)

        if (tunnelSuccess) {

            return Pair("127.0.0.1", 8089)

        }

        // 最终不可达
        return null

    }

    /** The tunnel's host and port for [localPort], or null (the connect steps' typed form of [check]). */
    @Suppress("UNCHECKED_CAST")
    suspend fun execute(): Pair<String, Int>? = check() as Pair<String, Int>?
}
