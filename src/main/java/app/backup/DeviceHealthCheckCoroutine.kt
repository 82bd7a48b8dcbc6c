/*
 * Calls a device's health-check endpoint at the given IP on the tunnel port and awaits the async
 * request on the IO dispatcher. If the await returns, the base URL is switched to that address
 * when directConnect is on, and the address is stored through setDeviceAddress. If the await
 * throws, neither of those steps runs.
 */
package app.backup

import app.log.LogHelper
import app.global.AppGlobals
import app.mime.P2pTunnel
import app.backup.ErrorDetailAction as RequestConfigBlock
import request.RequestCall as ApiRequest

import com.drake.net.internal.NetDeferred

import kotlinx.coroutines.CoroutineScope
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async

/**
 * 设备连接
 */
suspend fun MainFragment.checkDeviceIpConnection(scope: CoroutineScope, ip: String) {
    val healthCheckUrl = "http://${ip}:${P2pTunnel.instance.port}/aircloud/v1/device/healthCheck"
    NetDeferred(
        scope.async(
            Dispatchers.IO + Dispatchers.IO,
            block = ApiRequest(healthCheckUrl, RequestConfigBlock(28), null, 19)
        )
    ).await()
    LogHelper.logDebug("xxx checkDeviceIpConnection success")
    if (mainViewModel.directConnect) {
        AppGlobals.setBaseUrl("http://$ip:${P2pTunnel.instance.port}")
    }
    setDeviceAddress(P2pTunnel.instance.port, ip)
}
