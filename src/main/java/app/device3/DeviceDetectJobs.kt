/*
 * Runs two device screens' status loads and writes each answer into the screen's views.
 * DetectCoroutine branches on kind. Kind 0 polls the firmware update progress every 3 seconds and
 * shows it as text and as a bar, then opens the connect screen. Any other kind loads how much
 * storage a user takes. DetectTask asks whether the device reaches the internet and marks the
 * network check's last row. Each request runs in an async job that is awaited before the binding
 * is touched.
 */
package app.device3

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.files2.BaseFragment
import app.global.AppGlobals
import app.mime.ViewUtils
import app.mime.formatSize
import com.dalmerix.cloud.bean.ConnectivityModel
import com.dalmerix.cloud.bean.UserCapacityResult
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import ui.glideLoad

/**
 * Device screens' status loads as they start them (DetectCoroutine(fragment, null, kind)): 0 the
 * firmware update a device is running (DeviceUpdateFragment: polled until it is done, then the
 * device is connected again), 5 the storage a cloud user takes on the device (UserInfoFragment).
 */
class DetectCoroutine(
    private val fragment: BaseFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Kind 0 needs a DeviceUpdateFragment and any other kind a UserInfoFragment; a fragment of
        // the wrong type throws at the cast.
        if (kind == 0) awaitUpdate(scope, fragment as DeviceUpdateFragment)
        else loadCapacity(scope, fragment as UserInfoFragment)
    }

    private suspend fun awaitUpdate(scope: CoroutineScope, page: DeviceUpdateFragment) {
        val url = AppGlobals.baseUrl + "/ota/v1/device/queryOtaProgress"
        while (true) {
            val progress = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
                requestOtaProgress(this, url) { ViewUtils.setJsonBody(it as app.fade.RequestBuilder, Pair("kid", page.mainViewModel.kid)) }
            }).await()
            page.binding?.progressText?.text = "${progress.progress}%"
            (page.binding?.progressBar as? ProgressBar)?.progress = progress.progress
            // Stops once status is false or progress is 100 or more; for example, status true at
            // 40 waits 3000 ms and asks again.
            if (!progress.status || progress.progress >= 100) break
            delay(3000L)
        }
        // Reached on either exit, so the connect screen also opens when status turns false below
        // 100.
        page.hostActivity.startAlone(ConnectFragment().apply { arguments = Bundle() })
    }

    private suspend fun loadCapacity(scope: CoroutineScope, page: UserInfoFragment) {
        val result = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            ApiCallCoroutine.getUserCapacity(this, DeviceDialogActions(page, 2))
        }).await() as UserCapacityResult
        (page.binding.dirInput as TextView).text = formatSize(result.used_capacity)
    }
}

/**
 * The network check's last row (NetworkDetectFragment: DetectTask(fragment, null, 2)): whether the
 * device itself reaches the internet; the check-again button shows once it is answered.
 */
class DetectTask(
    private val fragment: NetworkDetectFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            DeviceApiCoroutine(NetworkCheckHandler(fragment, 2), null, 25).invoke(this)
        }).await() as ConnectivityModel
        val b = fragment.binding
        // Only a reachable answer changes the title text; an unreachable one keeps the current
        // title and passes status 1.
        if (result.reachable) {
            (b.titleText as TextView).setText(com.dalmerix.cloud.R.string.device_net_detect_reachable)
            fragment.updateStatus(0, b.titleText, b.progressBar)
        } else {
            fragment.updateStatus(1, b.titleText, b.progressBar)
        }
        // Shown on both outcomes, once the answer has arrived.
        b.stepText.isVisible = true
    }
}
