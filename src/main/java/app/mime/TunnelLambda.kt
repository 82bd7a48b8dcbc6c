package app.mime

import kotlinx.coroutines.CoroutineScope

/** One port forward of the P2P tunnel: the peer's address it reaches and the local address it listens on. */
class TunnelConnection(@JvmField val sListenAddr: String, @JvmField val sClientAddr: String)

/**
 * The tunnel's open port forwards (kind 2, the form TelriBexClient launches on IO): one per port
 * that [P2pTunnel.addConnection] connected, each listening on the same loopback port it reaches.
 */
class TunnelLambda(private val kind: Int, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
    suspend (CoroutineScope) -> List<TunnelConnection> {
    override suspend fun invoke(scope: CoroutineScope): List<TunnelConnection> {
        require(kind == 2) { "kind $kind" }
        return P2pTunnel.instance.connectedPorts.toList().map {
            TunnelConnection("127.0.0.1:$it", "127.0.0.1:$it")
        }
    }
}
