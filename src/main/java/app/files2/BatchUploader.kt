/*
 * Posts the files as add-task requests built by BatchRequestBuilder in mode 0, one request per
 * chunk. Each request is awaited on the IO dispatcher before the next starts, so chunks go out in
 * order. After the last one, the selection may be cleared and a toast is shown.
 */
package app.files2

import app.log.LogHelper
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.files2.TransferTaskPost as NetRequestJob

class BatchUploader(private val files: List<Any>, private val isAction: Boolean, private val fragment: FileActionsFragment) {
    suspend fun upload(scope: CoroutineScope) {
        // Tasks are submitted in batches of at most 1000 entries
        files.chunked(1000).forEachIndexed { _, chunk ->
            val url = ServerConfig.addTaskUrl()
            DeferredAwaiter(
                scope.async(Dispatchers.IO, block = NetRequestJob(url, BatchRequestBuilder(fragment, chunk, 0), 3))
            ).suspendAwait()
        }
        if (isAction)   fragment.resetSelection()
        LogHelper.showToastRes(R.string.task_add_done)
    }
}
