package app.coroutine

import android.support.v4.media.session.i
import app.account.ActionLambda
import app.album.ui.CloudApiCoroutine
import app.mime.P2pTunnel
import app.mime.ProbeTask
import app.mime.TunnelLambda
import app.mime.kvStore
import app.mime.loadLoginDevice
import com.drake.net.internal.NetDeferred
import com.dalmerix.cloud.cloud_phone.bean.vo.CreateVO
import com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO
import com.dalmerix.cloud.cloud_phone.bean.vo.ProgressVO
import kotlinx.coroutines.CoroutineScope
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.telribex.RestartMode

class TelriBexClient(kind: Int) : i(kind) {

    /**
     * 内网隧道是否可用
     */
    suspend fun isTunnelOpen(port: Int): Boolean {
        // With no logged-in device there is no peer to reach, so false is returned before the
        // tunnel is touched.
        val deviceName = kvStore.loadLoginDevice()?.uuid ?: return false
        val allowedPeer = "127.0.0.1:$port"
        val tunnel = P2pTunnel.instance
        return tunnel.sendRequest(deviceName, allowedPeer, "127.0.0.1:8099")
    }

    /** The phone's adb address through the tunnel, or null (the reconnect loop's form). */
    suspend fun getIpAndPort(port: Int) = TunnelStatusChecker(this, port).execute()

    /**
     * 创建云手机
     */
    suspend fun createPhone(scope: CoroutineScope): String {
        // Any non-zero type selects the create route in PhoneCreateRouteRequest.
        val createRouteRequest = PhoneCreateRouteRequest(this, 1)
        val add = Dispatchers.IO + Dispatchers.IO
        val async2 = scope.async(add, block = CloudApiCoroutine(createRouteRequest, null, 15))
        // A response with a null appId yields an empty string, so callers always get a String
        // back.
        return (NetDeferred(async2).await() as CreateVO).appId ?: ""
    }


    /**
     * 检查隧道状态
     */
    suspend fun checkTunnelBinding(localPort: Int) {
        val allowedPeer = "127.0.0.1:$localPort"
        val tunnel = P2pTunnel.instance
        val connectInfo = withContext(Dispatchers.IO,
            TunnelLambda(2, null)

        )
            .firstOrNull { it.sListenAddr == allowedPeer }

        // ProbeTask runs against the client address only when a mapping for this port already
        // exists; otherwise the method returns without doing anything.
        if (connectInfo != null) {
            val tunnel = P2pTunnel.instance
            val clientAddr = connectInfo.sClientAddr
            withContext(

                Dispatchers.IO,
                ProbeTask(clientAddr, null, 0)
            )


        }
    }

    suspend fun sendPhoneFile(
        coroutineScope: CoroutineScope,
        str: String, restartMode: RestartMode
    ) {
        // ActionLambda carries str and the restart mode; the awaited result is not used, so the
        // method just returns once the request completes.
        val routeRequest = ActionLambda(this, str, restartMode, 21)
        val context =
            Dispatchers.IO + Dispatchers.IO
        val await = coroutineScope.async(
            context,
            block = CloudApiCoroutine(
                routeRequest, null, 17
            )
        )
        NetDeferred(await).await()
    }

    /**
     *  云机详情
     */
    suspend fun getPhoneInfo(coroutineScope: CoroutineScope, str: String): PhoneListVO.Phone {
        val routeRequest = PhoneRouteRequest(this, str, 1)
        val context =
            Dispatchers.IO + Dispatchers.IO
        val await = coroutineScope.async(
            context,
            block = CloudApiCoroutine(
                routeRequest, null, 18
            )
        )
        return NetDeferred(await).await() as PhoneListVO.Phone
    }

    /** The home page's cloud-phone tile: the phone list is asked for; its error codes tell an account without phones. */
    suspend fun execute(scope: CoroutineScope) = getPhoneList(scope)

    /**
     * 云机列表
     */
    suspend fun getPhoneList(coroutineScope: CoroutineScope): List<PhoneListVO.Phone> {
        val routeRequest = PhoneCreateRouteRequest(this, 0)
        val context =
            Dispatchers.IO + Dispatchers.IO
        val await = coroutineScope.async(
            context,
            block = CloudApiCoroutine(
                routeRequest, null, 19
            )
        )
        // A response without a phone list gives an empty list rather than null.
        return (NetDeferred(await).await() as PhoneListVO).phone ?: emptyList()
    }

    /**
     * 云机进度
     */
    suspend fun getProgress(coroutineScope: CoroutineScope, str: String): ProgressVO {
        val routeRequest = PhoneRouteRequest(this, str, 0)
        val context =
            Dispatchers.IO + Dispatchers.IO
        val await = coroutineScope.async(
            context,
            block = CloudApiCoroutine(
                routeRequest, null, 20
            )
        )
        return NetDeferred(await).await() as ProgressVO
    }
}
