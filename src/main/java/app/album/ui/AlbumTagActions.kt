/*
 * Supplies the album-tag screen's callbacks, chosen by kind. Kind 0 wires a PageRefreshLayout's
 * refresh to a CloudTaskCoroutine. Kind 1 opens an AlbumFileFragment for the current tag. Kinds 2
 * to 4 fill a RequestBuilder's JSON body. Any other kind restarts loading when it is given true.
 * Every branch returns Unit.
 */
package app.album.ui

import ui.Helpers


import app.log.LogHelper.Companion.attachRefreshFragment

import app.log.LogHelper.Companion.setupRefresh

import android.view.View
import app.fade.RequestBuilder
import app.login.CloudTaskCoroutine
import app.mime.ViewUtils
import app.web.FileTransferCoroutine
import com.drake.brv.PageRefreshLayout

/**
 * 相册标签相关的一系列一次性 lambda。
 * - kind=0: PageRefreshLayout -> Unit (onRefresh)
 * - kind=1: View -> Unit (点击打开标签对应的 AlbumFileFragment)
 * - kind=2: RequestBuilder -> Unit (请求参数)
 * - kind=3: RequestBuilder -> Unit (请求参数)
 * - kind=4: RequestBuilder -> Unit (请求参数)
 * - 其他: Boolean -> Unit (为 true 时重新发起请求)
 */
internal class AlbumTagActions(
    private val owner: AlbumTagFragment,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> Unit.also {
                val layout = p1 as PageRefreshLayout
                // The layout is passed both to setupRefresh and into the CloudTaskCoroutine it runs.
                layout.setupRefresh(CloudTaskCoroutine(owner, layout, null, 4))
            }
            1 -> Unit.also {
                p1 as View
                // internalSpaces is replaced with an empty list before the new fragment starts.
                owner.mainViewModel.internalSpaces = ArrayList()
                // The tag id is stored under the key albumId in the bundle that becomes the new
                // fragment's arguments.
                val args = Helpers.bundleWithInt(owner.albumTag.tagId, "albumId")
                val fragment = AlbumFileFragment()
                fragment.arguments = args
                // 1000 is the request code, so the fragment's result comes back tagged with it.
                owner.startForResult(fragment, 1000)
            }
            2 -> Unit.also {
                val builder = p1 as RequestBuilder
                // Requests this tag's files with fileType 0, aggrType 3, sortField 1 and the
                // fragment's current sortType. It asks for the page with prevCursor 0 and
                // nextCursor 1, with pageSize 100000.
                ViewUtils.setJsonBody(
                    builder,
                    "kid" to owner.mainViewModel.deviceToken,
                    "tagId" to owner.albumTag.tagId,
                    "fileType" to 0,
                    "aggrType" to 3,
                    "sortType" to owner.sortType,
                    "sortField" to 1,
                    "prevCursor" to 0,
                    "nextCursor" to 1,
                    "pageSize" to 100000,
                )
            }
            3 -> Unit.also {
                val builder = p1 as RequestBuilder
                // Kind 3 sends only the device token and the tag id.
                ViewUtils.setJsonBody(
                    builder,
                    "kid" to owner.mainViewModel.deviceToken,
                    "tagId" to owner.albumTag.tagId,
                )
            }
            4 -> Unit.also {
                val builder = p1 as RequestBuilder
                // Kind 4 sends no tagId and uses pageSize 1000, with the same cursors and sort
                // fields as kind 2.
                ViewUtils.setJsonBody(
                    builder,
                    "kid" to owner.mainViewModel.deviceToken,
                    "prevCursor" to 0,
                    "nextCursor" to 1,
                    "pageSize" to 1000,
                    "sortType" to owner.sortType,
                    "sortField" to 1,
                )
            }
            else -> Unit.also {
                val refresh = p1 as Boolean
                // false does nothing; only true starts a new FileTransferCoroutine through
                // attachRefreshFragment.
                if (refresh) {
                    owner.attachRefreshFragment(block = FileTransferCoroutine(owner, null, 4))
                }
            }
        }
    }
}
