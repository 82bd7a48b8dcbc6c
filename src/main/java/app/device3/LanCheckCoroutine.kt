/*
 * Checks whether the device at hostIp answers over the LAN. It posts to the device's backupInit
 * endpoint with the stored app_uuid, and once that completes it shows the LAN text, updates the
 * status to 0 and calls checkPhoneNetwork. LanCheckTask runs the check as a block and passes an
 * empty host when hostIp is null.
 */
package app.device3

import com.drake.net.internal.NetDeferred
import app.player.UrlRequestTask
import android.widget.ImageView
import android.widget.TextView
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.log.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.checkLanConnection(hostIp: String, owner: NetworkDetectFragment) {
    val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
    val url = "http://$hostIp/aircloud/v1/basic/file/backupInit"
    val params = RequestParams(uuid, 7, owner)
    // await rethrows a failed request, so the text and status updates below run only after a
    // successful request.
    NetDeferred(async(Dispatchers.IO, block = UrlRequestTask(url, params, null, 5))).await()
    LogHelper.logDebug("xxx checkLanConnection success")
    (owner.binding.tipText as TextView).setText(R.string.connect_net_lan)
    owner.updateStatus(0, owner.binding.tipText as TextView, owner.binding.titleBar as ImageView)
    owner.checkPhoneNetwork()
}

/** The LAN check as the coroutine block the detection screen starts (continuation slot unused). */
class LanCheckTask(val hostIp: String?, val owner: NetworkDetectFragment, val continuation: kotlin.coroutines.Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.checkLanConnection(hostIp ?: "", owner)
}
