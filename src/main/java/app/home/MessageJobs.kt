package app.home

import app.fade.FadeTransition
import app.mime.setJsonBody
import com.dalmerix.cloud.bean.MsgPageResult
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The message centre's requests (kind 16). With a page layout: one tab's list (type 0 the account
 * messages, 1 the device messages, where the first disk-repair notice gets its repair button) is
 * loaded into the layout. With message ids: those messages are marked read on the server, then
 * [onRead] updates the rows and the unread badge.
 */
class MessageJobs private constructor(
    private val fragment: MessageFragment,
    private val layout: PageRefreshLayout?,
    private val ids: List<String>?,
    private val onRead: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {

    /** The list load: (tab, its page layout, no continuation, 16). */
    constructor(fragment: MessageFragment, layout: PageRefreshLayout, @Suppress("UNUSED_PARAMETER") continuation: Any?,
                @Suppress("UNUSED_PARAMETER") kind: Int) : this(fragment, layout, null, null)

    /** Marking read: (what follows, tab, message ids, no continuation, 16). */
    constructor(onRead: () -> Unit, fragment: MessageFragment, ids: List<String>, @Suppress("UNUSED_PARAMETER") continuation: Any?,
                @Suppress("UNUSED_PARAMETER") kind: Int) : this(fragment, null, ids, onRead)

    override suspend fun invoke(scope: CoroutineScope) {
        if (layout != null) {
            val request = FadeTransition()
            request.setPath(if (fragment.type == 0) "/msg/api/v1/list" else "/msg/api/v1/sysList")
            HomeRequestHandler(fragment, 1).invoke(request)
            val result = withContext(Dispatchers.IO) { request.execute<MsgPageResult>() }
            if (fragment.type == 1) {
                result.msgList.firstOrNull { it.msgType == 100 }?.let {
                    it.repair = true
                    it.notifyChange()
                }
            }
            // The request asks for the first page (HomeRequestHandler: page 1, 100 a page): no page follows
            layout.addData(result.msgList, hasMore = { false })
        } else {
            CloudApiCoroutine.readMessage(scope) {
                setHeader("accessToken", fragment.mainViewModel.loginToken)
                setJsonBody(Pair("msgIds", ids), Pair("deviceId", fragment.mainViewModel.device?.deviceId))
            }
            withContext(Dispatchers.Main) { onRead?.invoke() }
        }
    }
}
