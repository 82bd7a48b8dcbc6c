package app.home

import app.filebrowser.CloudApiRequestBlock
import app.log.LogHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.HumanListResult
import com.dalmerix.cloud.bean.HumanModel
import com.drake.brv.PageRefreshLayout
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The digital-human list's page load (HomeActionHandler3 1 runs it in the page's scope): the device's
 * humans, the body filled by HomeActionHandler3 2; more pages while CloudApiRequestBlock 12 says so.
 */
class HumanListLoad(
    private val layout: PageRefreshLayout,
    private val host: MetaHumanFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val result = withContext(Dispatchers.IO) {
            Net.post("/metahuman/v1/humaniLst") { HomeActionHandler3(host, 2).invoke(this) }.execute<HumanListResult>()
        }
        layout.addData(result.list, hasMore = CloudApiRequestBlock(layout, 12, result))
        return Unit
    }
}

/** The send confirmation's OK (HumanListSetup 1): the device starts [model], then "Sent". */
class AlbumFileConfigurer(
    private val host: MetaHumanFragment,
    private val model: HumanModel,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    override fun invoke() {
        LogHelper.launchScope(host) {
            withContext(Dispatchers.IO) {
                Net.post("/metahuman/v1/start") {
                    ViewUtils.setJsonBody(
                        this,
                        Pair("kid", host.mainViewModel.deviceToken),
                        Pair("metahuman_id", model.metahuman_id)
                    )
                }.execute<Unit>()
            }
            LogHelper.toast(R.string.home_meta_human_send_success)
        }
    }
}
