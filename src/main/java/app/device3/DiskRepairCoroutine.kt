/*
 * Polls the device's disk repair status until it reports success or failure, raising a percentage
 * in a loading dialog's title between polls. Each query runs on the IO dispatcher under its own
 * SupervisorJob and is awaited through NetDeferred. The progress counter is an IntRef shared with
 * the caller, so its count carries across polls and is visible to whoever created this object.
 */
package app.device3

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.SupervisorJob
import android.view.View
import android.widget.ImageView
import app.log.LogHelper
import app.serializer.DiskErrorEvent
import app.serializer.RefreshEvent2
import app.widget.LoadingDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.StatusInt
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.drake.net.internal.NetDeferred

class DiskRepairCoroutine(
    private val fragment: DeviceSettingFragment,
    private val progress: Ref.IntRef,
    private val progressListener: LoadingDialog
) : suspend (CoroutineScope) -> Unit {

    /** The launch form (fragment, progress, dialog, continuation slot). */
    constructor(fragment: DeviceSettingFragment, progress: Ref.IntRef, progressListener: LoadingDialog, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(fragment, progress, progressListener)

    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {
        while (true) {
            try {
                val deferred = NetDeferred(
                    scope.async(
                        context = Dispatchers.IO + SupervisorJob(),
                        block = DeviceApiCoroutine(DeviceRequestAction3(fragment, 7), null, 8),
                    )
                )
                // Status 3 ends with a failure toast and 0 or 2 count as done; any other status,
                // and any exception from the query, waits one second and polls again.
                val repairStatus = deferred.await() as StatusInt
                when (repairStatus.status) {
                    3 -> {
                        LogHelper.showToastRes(R.string.home_disk_repair_fail)
                        EventBus.getDefault().post(DiskErrorEvent(0))
                        break
                    }
                    0, 2 -> {
                        //修复完成，更新磁盘状态
                        delay(3000)
                        LogHelper.showToastRes(R.string.home_disk_repair_done)
                        (fragment.binding.ivDot as ImageView).visibility = View.GONE
                        // Resetting repair_count in the MMKV store keyed by the account cache key
                        // clears the stored count once a repair succeeds.
                        MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).encode("repair_count", 0)
                        EventBus.getDefault().post(DiskErrorEvent(0))
                        EventBus.getDefault().post(RefreshEvent2())
                        break
                    }
                    else -> {
                        // 其他状态：等待后重新查询
                        delay(1000)
                        updateProgress()
                    }
                }
            } catch (e: Exception) {
                //出问题了，重试
                delay(1000)
                updateProgress()
            }
        }
    }


    /**
     * Advances the shared counter by one per retry and shows it only below 100: from 98 the title
     * reads 99%, and from 99 the counter reaches 100 and the title stays at 99% while polling goes
     * on.
     */
    private fun updateProgress() {
        progress.element++
        if (progress.element < 100) {
            val txt = fragment.getString(R.string.home_disk_repairing)
            progressListener.updateTitle("$txt${progress.element}%")
        }
    }

}
