package app.home

import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.serializer.DiskErrorEvent
import app.serializer.RefreshEvent2
import app.widget.LoadingDialog
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.StatusInt
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

/**
 * Polls the disk repair status until it finishes or fails, advancing the progress
 * shown in [dialog] after every unfinished or failed poll.
 */
suspend fun HomeFragment.pollDiskRepair(scope: CoroutineScope, percent: Ref.IntRef, dialog: LoadingDialog) {
    // The loop exits only on status 0, 2 or 3. Request errors never stop it.
    while (true) {
        try {
            val config = DiskRequestConfigurer(this, 0)
            // SupervisorJob keeps a failed request from cancelling scope. The failure surfaces at
            // await and is caught below.
            val result: StatusInt = DeferredAwaiter(scope.async(Dispatchers.IO + SupervisorJob()) {
                ApiService.api.getDiskRepairStatus(config)
            }).await()
            if (result.status == 0 || result.status == 2) {
                delay(3000L)
                LogHelper.showToastRes(R.string.home_disk_repair_done)
                // Stores 0 under "repair_count" in this user's store once the repair finishes.
                MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("repair_count", 0)
                EventBus.getDefault().post(DiskErrorEvent(0))
                EventBus.getDefault().post(RefreshEvent2())
                break
            }
            if (result.status == 3) {
                LogHelper.showToastRes(R.string.home_disk_repair_fail)
                EventBus.getDefault().post(DiskErrorEvent(0))
                break
            }
            delay(1000L)
            // Each unfinished poll adds one and the title updates only below 100, so it stays at
            // 99%. Starting from 97, the third poll reaches 100 and the title shows 99%.
            if (++percent.element < 100) {
                dialog.updateTitle(getString(R.string.home_disk_repairing) + percent.element + "%")
            }
        } catch (e: Exception) {
            // A failed poll counts like an unfinished one: same delay, same progress step.
            delay(1000L)
            if (++percent.element < 100) {
                dialog.updateTitle(getString(R.string.home_disk_repairing) + percent.element + "%")
            }
        }
    }
}

/** The disk repair's progress poll as the block the repair start launches under its loading dialog. */
class DiskRepairPollTask(
    private val fragment: HomeFragment,
    private val percent: Ref.IntRef,
    private val dialog: LoadingDialog,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = fragment.pollDiskRepair(scope, percent, dialog)
}
