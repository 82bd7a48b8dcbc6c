package app.device3

import android.widget.TextView
import app.factory.DeviceFragmentFactory
import app.fade.RequestBuilder
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.ResetProgressModel
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import ui.glideLoad

/**
 * The device reset screen's progress (SystemResetFragment, kind 28): polled until the device
 * reports it done (status 1), when the device's tokens are dropped and the local login page opens alone; a
 * failed reset (any status above 1) ends in the screen's failure handler.
 */
class ResetProgressJob(
    private val fragment: SystemResetFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val block = { builder: RequestBuilder -> ViewUtils.setJsonBody(builder, Pair("kid", fragment.mainViewModel.kid)) }
        while (true) {
            val progress = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
                DeviceApiCoroutine(block, null, 6).invoke(this)
            }).await() as ResetProgressModel
            (fragment.binding?.progressText as TextView?)?.text = "${progress.progress}%"
            if (progress.status > 1) throw IllegalStateException("reset failed: " + progress.fail_reason)
            if (progress.status == 1) break
            delay(2000L)
        }
        fragment.resetFinished = true
        fragment.mainViewModel.deviceToken = ""
        MMKV.defaultMMKV().encode("device_token", "")
        fragment.hostActivity.startAlone(DeviceFragmentFactory.create())
    }
}
