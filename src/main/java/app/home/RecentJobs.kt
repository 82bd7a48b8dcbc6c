package app.home

import app.filebrowser.CloudApiRequestBlock
import app.mime.formatDate
import com.dalmerix.cloud.bean.DateRecordsModel
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The recent page's jobs: 22 one page of the recent records from the device (body CloudApiRequestBlock 15),
 * grouped by day, more pages while CloudApiRequestBlock says so (ScreenJobs 22 runs it for the page's
 * refresh); 24 every record cleared (the page's identity: HomeClickHandler 4), then the page loads again
 * (BranchedSuspendLambda 24, after the user said yes).
 */
class RecentJobs(
    private val fragment: RecentFragment,
    private val layout: PageRefreshLayout?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 24) {
            withContext(Dispatchers.IO) { CloudApiCoroutine.clearRecentRecord(this) { HomeClickHandler(fragment, 4).invoke(this) } }
            (fragment.binding!!.refreshLayout as PageRefreshLayout).refresh()
            return
        }
        val page = layout!!
        val result = withContext(Dispatchers.IO) {
            CloudApiCoroutine.getRecentListV2(this) { CloudApiRequestBlock(fragment, 15, page).invoke(this) }
        }
        // Records of one day share a row; days keep the server's order.
        val days = result.record_list.groupBy { formatDate(it.record_time * 1000, "yyyy\u5e74MM\u6708dd\u65e5") }
            .map { (date, records) -> DateRecordsModel(date, records) }
        page.addData(days, hasMore = CloudApiRequestBlock(page, 17, result))
    }
}
