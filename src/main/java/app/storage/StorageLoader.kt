/*
 * Runs one of the replace screen's two loads: mode 0 fetches the disk list and shows the disks
 * holding no storage, and any other mode fetches the storage detail and writes a drive-type
 * summary into the tip text. Each load builds its request through a StorageActions kind (3 or 4),
 * awaits the result on Dispatchers.IO, casts it to the expected model and then updates
 * owner.binding, which must still be non-null at that point.
 */
package app.storage

import android.view.View
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.StorageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels

// The replace screen's two loads as it starts them (StorageReplaceObserver(fragment, null, 0|1)).
internal typealias StorageReplaceObserver = StorageLoader

internal class StorageLoader(private val owner: StorageReplaceFragment, private val mode: Int) : suspend (CoroutineScope) -> Unit {

    /** The replace screen's launch form (owner, continuation slot, mode). */
    constructor(owner: StorageReplaceFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, mode: Int) : this(owner, mode)

    override suspend fun invoke(scope: CoroutineScope) = load(scope)

    suspend fun load(coroutineScope: CoroutineScope) {
        when (mode) {
            0 -> loadDisks(coroutineScope)
            else -> loadLabel(coroutineScope)
        }
    }

    private suspend fun loadDisks(coroutineScope: CoroutineScope) {
        // A fresh SupervisorJob in the context becomes the async's parent in place of the scope's
        // job, so cancelling the scope does not cancel this request; a failure still surfaces at
        // await.
        val diskList = DeferredAwaiter(
            coroutineScope.async(
                Dispatchers.IO + SupervisorJob(),
                block = CloudApiContinuation(StorageActions(owner, 3), 10) as suspend CoroutineScope.() -> Any?
            )
        ).await() as DiskListResult
        val mdDisks = mutableListOf<DiskModel>()
        for (disk in diskList.disk_list) {
            // Keeps only disks whose storage_list is non-null and empty; e.g. lists [], null and
            // [x] keep just the first disk.
            if (disk.storage_list?.isEmpty() == true) {
                mdDisks.add(disk)
            }
        }
        owner.binding!!.run {
            if (mdDisks.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                emptyLayout.visibility = View.GONE
                recyclerView.setModels(mdDisks)
            } else {
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            }
        }
    }

    private suspend fun loadLabel(coroutineScope: CoroutineScope) {
        val storage = DeferredAwaiter(
            coroutineScope.async(
                Dispatchers.IO + SupervisorJob(),
                block = CloudApiContinuation(StorageActions(owner, 4), 11) as suspend CoroutineScope.() -> Any?
            )
        ).await() as StorageModel
        var hhdCount = 0
        var ssdCount = 0
        // A missing md or disk_list leaves both counts at zero, and disk types other than 1 and 2
        // are not counted.
        storage.md?.disk_list?.let {
            it.forEach { disk ->
                if (disk.disk_type == 1) {
                    ssdCount++
                } else if (disk.disk_type == 2) {
                    hhdCount++
                }
            }
        }
        // E.g. 2 HDDs and 1 SSD give HDD×2 and SSD, joined as HDD×2 SSD; with no counted disks the
        // tip text becomes empty.
        val firstLabel = if (hhdCount == 1) "HDD"
        else if (hhdCount > 1) "HDD×$hhdCount" else ""
        val secondLabel = if (ssdCount == 1) "SSD"
        else if (ssdCount > 1) "SSD×$ssdCount" else ""
        owner.binding!!.let {
            it.tipText.text = if (firstLabel.isNotEmpty() && secondLabel.isNotEmpty()) {
                "$firstLabel $secondLabel"
            } else {
                firstLabel + secondLabel
            }
        }
    }

}
