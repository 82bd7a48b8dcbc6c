/*
 * Picks how to reach the current device, starting from the base URL in AppGlobals. A usable host
 * hands that host and a port to CheckConnectTask on the main dispatcher. Otherwise, device types
 * with either of two prefixes are scanned on the LAN up to three times, and the match, or null,
 * goes to McTaskBlock. Every other device type is handed to DeviceSearchCoroutine.
 */
package app.backup

import android.net.InetAddresses
import android.net.Uri


import com.dalmerix.cloud.bean.DeviceModel

import app.files2.CheckConnectTask
import app.files2.DeviceScanTask
import app.files2.McTaskBlock


import app.global.AppGlobals
import app.mime.P2pTunnel

import app.log.LogHelper

import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref

/**
 * Connects directly when the base URL points at a device address, otherwise looks for the device on the LAN.
 */
suspend fun MainFragment.syncBackup() {
    val device = mainViewModel.device
    val uri = Uri.parse(AppGlobals.getBaseUrl())
    val host = uri.host
    val useIp = host != null && (InetAddresses.isNumericAddress(host) || (mainViewModel.directConnect && uri.port != -1))
    if (useIp) {
        // With no explicit port in the URL, the tunnel's port is used, so a numeric host without a
        // port still connects.
        val port =  if (uri.port != -1) uri.port else P2pTunnel.instance.port
        LogHelper.logDebug("xxx checkConnectMode 直连访问 host:${host}, port:${port}")
        withContext(Dispatchers.Main, CheckConnectTask(this, host,  port, null))
    } else {
        if (device?.deviceType?.startsWith("FX") == true || device?.deviceType?.startsWith("Fanxiang") == true) {
            val findDevice = Ref.ObjectRef<DeviceModel?>()
            // Each pass waits longer (300, then 600, then 1000) and stops at the first pass that
            // finds the same deviceId. After three misses, findDevice.element stays null.
            val delays : Array<Int> = arrayOf(300, 600, 1000)
            for (delay in delays) {
                val result = withContext(Dispatchers.IO, DeviceScanTask(delay, null))
                findDevice.element =
                        (result as Array<out DeviceModel>).firstOrNull {
                            it.deviceId == mainViewModel.device?.deviceId
                        }
                LogHelper.logDebug("xxx checkConnectMode delay:${delay}, islan:${findDevice.element != null}")
                if (findDevice.element != null) {
                    break
                }
            }
            // McTaskBlock receives the Ref itself, so it sees either the matched device or null.
            withContext(Dispatchers.Main, McTaskBlock(findDevice, this, null, 10))
        } else {
            withContext(Dispatchers.Main, DeviceSearchCoroutine(this, null, 0))
        }
    }
}
