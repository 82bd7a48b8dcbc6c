/*
 * Checks that the P2pTunnel singleton, once started, maps a free local port to a peer address, so
 * that HTTP calls to that port reach the test device. It also checks that a peer address which
 * can't be parsed is refused. The mapped address is kept in localAddr, which lets tearDown delete
 * the mapping before the device stops.
 */
package app.mime

import com.dalmerix.cloud.bean.CheckInitResult
import com.drake.net.Post
import com.peergine.tunnel.android.pgJniTunnel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestDevice
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class P2pTunnelTest {
    private val device = TestDevice()
    /**
     * Stays empty until the test maps a port. tearDown passes it to ConnectLocalDelete even when
     * the test fails before assigning it.
     */
    private var localAddr = ""

    @After
    fun tearDown() {
        // The mapping is deleted before the device stops, so the next test starts with no local
        // port left mapped.
        pgJniTunnel.ConnectLocalDelete("", localAddr)
        device.stop()
    }

    @Test
    fun sendRequestMapsALocalPortToThePeer() = runBlocking {
        localAddr = "127.0.0.1:" + ServerSocket(0).use { it.localPort }
        val tunnel = P2pTunnel.instance
        // The tunnel is started before sendRequest, which is expected to return true for a peer
        // address that parses.
        tunnel.startTunnel()
        assertTrue(tunnel.sendRequest("peer-uuid", localAddr, "127.0.0.1:${device.server.port}"))
        // The device answers through the mapped local port.
        val init = Post<CheckInitResult>("http://$localAddr/aircloud/v1/local/user/checkInit").await()
        assertFalse(init.isAdminInit)
        // A peer address that can't be parsed is refused.
        assertFalse(tunnel.sendRequest("peer-uuid", localAddr, "nowhere"))
    }
}
