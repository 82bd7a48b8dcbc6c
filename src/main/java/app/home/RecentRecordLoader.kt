/*
 * Loads the home screen's recent-record page, attaches thumbnail URLs, and shows either the list
 * or an empty state. load runs the page request asynchronously on IO. It posts a disk error event
 * when the view model reports errors, and stops early if recent records are disabled. Otherwise
 * loadThumbnails gathers every path, including those inside aggregated records, and sends a single
 * thumbnail request. It then writes each pubUrl before the list is bound. On both paths the
 * refresh layout is finished.
 */
package app.home

import com.drake.brv.utils.bindingAdapter
import app.net.http.ServerConfig
import org.greenrobot.eventbus.EventBus as EventHub
import app.home.RecordThumbRequest as FileRequestBlock
import app.home.DiskRequestConfigurer as HomeRequestBlock
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.serializer.DiskErrorEvent
import app.mime.P2pTunnel
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RecordPageResult
import com.dalmerix.cloud.bean.ThumbResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.drake.brv.utils.bindingAdapter
import ui.glideLoad
import com.drake.brv.utils.models

class RecentRecordLoader(private val host: HomeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = load(scope)

    suspend fun load(scope: kotlinx.coroutines.CoroutineScope) {
        val loader = glideLoad(Dispatchers.IO, Dispatchers.IO)
        val pageOptions =
            CloudApiCoroutine(HomeRequestBlock(host, 5), null, 8)
        val deferred = scope.async(loader, block = pageOptions)
        // Suspends until the page request completes, and the cast to RecordPageResult throws if
        // anything else comes back.
        val pageResult = DeferredAwaiter(deferred).await() as RecordPageResult
        // Any nonzero count posts DiskErrorEvent(0) on the default EventBus, whether or not
        // records are shown afterwards.
        if (host.getMainViewModel().diskErrorCount != 0) {
            EventHub.getDefault().post(DiskErrorEvent(0))
        }
        if (!host.getMainViewModel().recentEnabled) {
            host.binding!!.page.finish()
            return
        }
        // Thumbnails are resolved on IO and finished before the binding is touched, so the adapter
        // receives models whose pubUrl is already set.
        withContext(Dispatchers.IO) {
            loadThumbnails(this, pageResult)
        }
        val binding = host.binding!!
        binding.page.finish()
        if (pageResult.record_list.isEmpty()) {
            binding.recentList.setVisibility(8)
            binding.emptyLayout.setVisibility(0)
            binding.recentHideIcon.setImageResource(R.drawable.ic_recent_empty)
            binding.recentHideText.setText(R.string.home_recent_empty)
        } else {
            binding.recentList.setVisibility(0)
            binding.emptyLayout.setVisibility(8)
            binding.recentList.bindingAdapter.models = pageResult.record_list
        }
    }

    // Requests thumbnail paths for all records (including aggregated files) and fills in their public URLs
    private suspend fun loadThumbnails(scope: CoroutineScope, pageResult: RecordPageResult) {
        val list = ArrayList<String>()
        for (model in pageResult.record_list) {
            // Aggregated records contribute only their children's paths, and their own path is
            // never requested.
            if (model.is_aggregation == 1) {
                for (file in model.aggregation_list) {
                    list.add(file.path)
                }
                continue
            }
            list.add(model.path)
        }
        // With no paths, no request is sent and every pubUrl stays as it was.
        if (list.isEmpty()) {
            return
        }
        val deferred = scope.async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = CloudApiCoroutine(FileRequestBlock(host, 3, list), null, 7)
        )
        val result = DeferredAwaiter(deferred).await() as ThumbResult
        for (model in pageResult.record_list) {
            if (model.is_aggregation == 1) {
                for (file in model.aggregation_list) {
                    val path = result.pathMap[file.path]
                    file.pubUrl = if (path != null) {
                        // While the P2P tunnel is running, URLs use the loopback base on port 8082
                        // instead of the server base URL.
                        val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
                        base + path
                    } else {
                        ""
                    }
                }
                continue
            }
            // A path missing from pathMap gets an empty pubUrl rather than null.
            val path = result.pathMap[model.path]
            model.pubUrl = if (path != null) {
                val base = if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl
                base + path
            } else {
                ""
            }
        }
    }
}
