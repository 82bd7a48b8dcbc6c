package app.mime

import app.log.LogHelper
import com.peergine.tunnel.android.pgJniTunnel
import kotlinx.coroutines.CoroutineScope

/**
 * The body of P2pTunnel.sendRequest, run on the IO dispatcher: maps the local address
 * [localAddr] to [remoteAddr] on the peer [uuid]. True when the tunnel holds the mapping.
 */
class TunnelRequestTask(
    private val uuid: String,
    private val localAddr: String,
    private val remoteAddr: String,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val result = pgJniTunnel.ConnectAdd("", uuid, 0, 0, remoteAddr, localAddr, pgJniTunnel.OutClientAddr())
        LogHelper.logDebug("xxx p2p ConnectAdd $localAddr -> $remoteAddr, iError=$result")
        return result == 0
    }
}
