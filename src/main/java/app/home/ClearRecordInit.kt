package app.home

import app.fade.RequestBuilder
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.log.LogHelper.Companion.setupRefresh
import app.mime.formatDate
import app.mime.setJsonBody
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DateRecordsModel
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The recent page's callbacks, by kind: 0 back, 1 clear every record (after the user confirms),
 * 2 the page's load: one page of recent records from the device, grouped by day.
 */
class ClearRecordInit(private val fragment: RecentFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> fragment.navigator.onBackPressed()
            1 -> fragment.showConfirmDialog(R.string.home_recent_clear_tip) { confirmed ->
                if (confirmed) {
                    fragment.bindOnDestroyFragment {
                        withContext(Dispatchers.IO) { CloudApiCoroutine.clearRecentRecord(this) { identify(this) } }
                        (fragment.binding!!.refreshLayout as PageRefreshLayout).refresh()
                    }
                }
            }
            else -> {
                val page = p1 as PageRefreshLayout
                page.setupRefresh {
                    val len = 40
                    val result = withContext(Dispatchers.IO) {
                        CloudApiCoroutine.getRecentListV2(this) {
                            identify(this)
                            setJsonBody("offset" to (page.index - 1) * len, "len" to len, "aggregation_count" to 4, "kid" to fragment.mainViewModel.kid)
                        }
                    }
                    // Records of one day share a row; days keep the server's order.
                    val days = result.record_list.groupBy { formatDate(it.record_time * 1000, "yyyy\u5e74MM\u6708dd\u65e5") }
                        .map { (date, records) -> DateRecordsModel(date, records) }
                    page.addData(days, hasMore = { result.record_list.size == len })
                }
            }
        }
    }

    /** The signed-in user's token and the device, as the page's other requests send them. */
    private fun identify(builder: RequestBuilder) {
        builder.addParam("accessToken", fragment.mainViewModel.loginToken)
        builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
        builder.setJsonBody("kid" to fragment.mainViewModel.kid)
    }
}
