package app.storage

import android.view.View
import com.dalmerix.cloud.bean.DiskListResult
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * The disk page's load and its refresh button (SwitchingCoroutine 15): the device's disks that hold
 * no storage yet become the list handed on to the mode page; with none, the empty view shows.
 */
internal suspend fun StorageDiskFragment.loadFreeDisks(coroutineScope: CoroutineScope) {
    val diskList = DeferredAwaiter(
        coroutineScope.async(
            Dispatchers.IO + SupervisorJob(),
            block = CloudApiContinuation(DiskClickAction(this, 3), 7) as suspend CoroutineScope.() -> Any?
        )
    ).await() as DiskListResult
    // As on the replace page: a null storage_list does not count as free.
    storage = diskList.disk_list.filter { it.storage_list?.isEmpty() == true }
    binding!!.run {
        recyclerView.visibility = if (storage.isEmpty()) View.GONE else View.VISIBLE
        emptyLayout.visibility = if (storage.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.models = storage
    }
}

/**
 * The storage info page's load (SwitchingCoroutine 17): the storage's detail from the device, with the
 * disks it is made of, is shown in place of the list entry the page was opened with.
 */
internal suspend fun StorageInfoFragment.loadStorageDetail(coroutineScope: CoroutineScope) {
    val detail = DeferredAwaiter(
        coroutineScope.async(
            Dispatchers.IO + SupervisorJob(),
            block = CloudApiContinuation(StorageActionHandler(this, 8), 11) as suspend CoroutineScope.() -> Any?
        )
    ).await() as com.dalmerix.cloud.bean.StorageModel
    storage = detail
    bindStorageDetail(detail)
}
