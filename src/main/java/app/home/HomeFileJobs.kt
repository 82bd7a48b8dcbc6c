package app.home

import app.filebrowser.CloudApiRequestBlock
import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.SpaceListResult
import com.drake.brv.PageRefreshLayout
import com.drake.net.Net
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The home pages' list jobs, by kind: 10 ejecting an external disk (or its first partition) after the
 * user said yes, then the external page loads again; 11 the external disks' spaces into the external page's list,
 * 12 hiding a recent record from the home page, 17 the files of one recent record into its detail
 * page, 20 hiding a recent record from the recent page. Each request's settings come from the
 * page's own request block.
 */
class HomeFileJobs(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            10 -> {
                val fragment = first as ExternalFragment
                val request = RequestBuilder()
                request.setPath("/cloud/v1/device/disk?opt=eject")
                RequestInitializer(fragment, second as SpaceModel, 2).invoke(request)
                withContext(Dispatchers.IO) { request.execute<Unit>() }
                (fragment.binding!!.page as PageRefreshLayout).showLoading()
            }
            11 -> {
                val fragment = first as ExternalFragment
                val layout = second as PageRefreshLayout
                val config = FileSpaceActionListener(fragment, FileSpaceActionListener.STATE_FILE_QUERY_POST)
                // The block names the device route; the call goes through the gateway's proxy.
                val result = withContext(Dispatchers.IO) {
                    Net.post("/gateway/api/v2/proxy") { config(this) }.execute<SpaceListResult>()
                }
                layout.addData(result.space_list, hasMore = { false })
            }
            12 -> {
                val fragment = first as HomeFragment
                val record = second as RecordModel
                val config = RecordActionHandler2(fragment, record, 1)
                withContext(Dispatchers.IO) { CloudApiCoroutine.hideRecentRecord(this) { config(this) } }
                // The row goes at once; the next load of the home page reads the list again.
                fragment.binding!!.recentList.mutable.remove(record)
                fragment.binding!!.recentList.bindingAdapter.notifyDataSetChanged()
            }
            17 -> {
                val layout = first as PageRefreshLayout
                val fragment = second as RecordDetailFragment
                val config = CloudApiRequestBlock(fragment, 13, layout)
                val result = withContext(Dispatchers.IO) {
                    CloudApiCoroutine.getAggregationList(this) { config(this) }
                }
                layout.addData(result.file_list, hasMore = { models.orEmpty().size < result.total_count })
            }
            else -> {
                val fragment = first as RecentFragment
                val record = second as RecordModel
                val config = RecordActionHandler(fragment, record, 1)
                withContext(Dispatchers.IO) { CloudApiCoroutine.hideRecentRecord(this) { config(this) } }
                (fragment.binding!!.refreshLayout as PageRefreshLayout).refresh()
            }
        }
    }
}
