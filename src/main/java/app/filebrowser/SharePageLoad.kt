package app.filebrowser

import app.device3.CloudRequestLambda
import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.SharePageResult
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * My shares' page load, as the list's refresh handler starts it: a page of the shares from the
 * device (basic/file/get_share, filled by CloudRequestLambda 20), shown in the list; more pages
 * follow by CloudRequestLambda 21's rule (page index below total / 1000).
 */
class SharePageLoad(
    private val layout: PageRefreshLayout,
    private val fragment: MyShareFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val page = withContext(Dispatchers.IO) {
            RequestBuilder().apply {
                setPath("/gateway/api/v1/basic/file/get_share")
                method = 5
                CloudRequestLambda(fragment, 20, layout).invoke(this)
            }.execute<SharePageResult>()
        }
        layout.addData(page.share_list, hasMore = { CloudRequestLambda(layout, 21, page).invoke(null) as Boolean })
    }
}
