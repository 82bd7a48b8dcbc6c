/*
 * Picks an internal disk and initialises it through network requests, then continues device setup.
 * initDisk loads the disk list, filters and sorts it, and sends the init request for the first
 * remaining disk. It then waits three seconds and starts DeviceSetupCoroutine bound to the
 * fragment's lifetime, with DeviceErrorHandler case 4 handling errors. InitDiskCoroutine wraps
 * initDisk as a launchable block.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.DiskModel
import app.log.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.drake.net.internal.NetDeferred
import ui.Helpers

/** The launch form of initDisk (ConnectClickHandler: InitDiskCoroutine(fragment, null)). */
class InitDiskCoroutine(
    private val fragment: ConnectFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.initDisk(fragment)
}

suspend fun CoroutineScope.initDisk(fragment: ConnectFragment) {
    LogHelper.logDebug("xxx initDisk start")
    val listConfig = ConnectClickHandler(fragment, 22)
    val result =
        NetDeferred(async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(listConfig, null, 23)))
            .await() as DiskListResult
    // An empty list and a list with no eligible disk both end in showFailure(3), and no init
    // request is sent.
    if (result.disk_list.isEmpty()) {
        fragment.showFailure(3)
        return
    }
    // keep internal disks whose is_format flag is 0
    val diskList = result.disk_list.filter { it.is_external_disk == 0 && it.is_format == 0 }
        .sortedWith(SignalOrFreeComparator(2))
    if (diskList.isEmpty()) {
        fragment.showFailure(3)
        return
    }
    // Index 0 is taken after sorting, so SignalOrFreeComparator(2) decides which disk gets
    // initialised.
    val disk: DiskModel = diskList[0]
    val initConfig = CloudRequestLambda(fragment, 2, disk)
    NetDeferred(async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(initConfig, null, 24))).await()

    delay(3000L)
    fragment.bindOnDestroyFragment(DeviceSetupCoroutine(fragment, null, 2)).onError = DeviceErrorHandler(fragment, 4)
}
