/*
 * Fills a paged list request for FileListFragment, choosing the body by branch. Every branch adds
 * accessToken through RequestHelper and deviceId as a query parameter. Each then writes a JSON
 * body with offset, len, sort_type and kid, and the branches differ only in which location keys
 * they add. The branch is fixed at construction, so one instance always builds the same kind of
 * request, while offset follows the layout's current page each time the request is built.
 */
package app.filebrowser

import com.drake.brv.PageRefreshLayout
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils

/**
 * Fills the paged list request of [FileListFragment], picked by [branch].
 * The offset is the page index of [layout] times the page length of 1000.
 */
class PageQueryAction(
    private val fragment: FileListFragment,
    private val layout: PageRefreshLayout,
    private val branch: Int,
) : (Any?) -> Unit {

    /**
     * The argument is cast to RequestBuilder, so any other type throws ClassCastException before
     * anything is added.
     */
    override fun invoke(arg: Any?) {
        val builder = arg as RequestBuilder
        // Branches 0, 2, 4 and the else branch write the same body, keyed by the folder path; only
        // branches 1 and 3 differ.
        when (branch) {
            0 -> run {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                // The !! throws NullPointerException when no device is selected, so the request is
                // never filled without a deviceId.
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                // Offset is the page index times the page length: index 2 gives offset 2000 with
                // len 1000, asking for positions 2000 to 2999.
                ViewUtils.setJsonBody(
                    builder,
                    Pair("path", fragment.path.path),
                    Pair("offset", layout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.kid),
                )
            }
            // This branch sends no path, so its listing does not depend on the fragment's current
            // folder; it adds a fixed ssig value instead.
            1 -> run {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("offset", layout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.kid),
                    Pair("ssig", "ssid"),
                )
            }
            2 -> run {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("path", fragment.path.path),
                    Pair("offset", layout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.kid),
                )
            }
            // Selects by tag: tag_name comes from the name of the fragment's path rather than from
            // its full path.
            3 -> run {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("tag_name", fragment.path.name),
                    Pair("offset", layout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.kid),
                    Pair("ssig", "12345"),
                )
            }
            4 -> run {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("path", fragment.path.path),
                    Pair("offset", layout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.kid),
                )
            }
            else -> run {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(
                    builder,
                    Pair("path", fragment.path.path),
                    Pair("offset", layout.index * 1000),
                    Pair("len", 1000),
                    Pair("sort_type", fragment.sortFileType),
                    Pair("kid", fragment.mainViewModel.kid),
                )
            }
        }
    }
}
