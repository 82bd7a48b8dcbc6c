/*
 * Routes several tag-list screen callbacks through one Function1, with caseId fixed at
 * construction choosing the branch: back navigation, a bottom-aligned dialog, wiring a
 * PageRefreshLayout to its load task, or filling the tag-list request. Each branch casts p0 to the
 * type its callback passes, so pairing a caseId with the wrong argument throws ClassCastException.
 * All branches read state from the owning TagListFragment and return Unit.
 */
package app.album.ui

import app.log.LogHelper.Companion.setupRefresh

import android.view.View
import app.account.DialogBinder
import app.fade.RequestBuilder
import app.log.LogHelper
import app.album.ui.AlbumPageTask as SuspendTask2
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class AlbumPageAction(
    private val owner: TagListFragment,
    private val caseId: Int
) : Function1<Any, Any> {
    override fun invoke(p0: Any): Any {
        when (caseId) {
            0 -> {
                p0 as View
                owner.navigator.onBackPressed()
            }
            1 -> {
                // Shows a bottom-aligned dialog with unsafe-area padding turned off and the mask
                // tinted from the dialog_mask color resource; DialogBinder supplies its content
                // view.
                CustomDialog.build()
                    .setCustomView(DialogBinder(owner, 15, 0))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                    .show()
            }
            2 -> {
                val layout = p0 as PageRefreshLayout
                layout.setupRefresh(SuspendTask2(
                        layout, owner, null,
                        17
                    ))
            }
            else -> {
                // Adds the two routing headers, then accessToken and deviceId query parameters;
                // deviceId is null when the view model has no device. The body asks for cursors 0
                // and 1 with pageSize taken from owner.tagCount, so a tagCount of 30 gives
                // pageSize 30, plus the fragment's current sort type and field.
                p0 as RequestBuilder
                p0.addHeader("x-service", "air-cloud")
                p0.addHeader("x-route", "/aircloud/v1/photoAlbum/tagList")
                val accessToken: String = owner.getMainViewModel().accessToken
                p0.urlBuilder.addQueryParameter("accessToken", accessToken)
                val deviceId: String? = owner.getMainViewModel().device?.deviceId
                p0.urlBuilder.addQueryParameter("deviceId", deviceId)
                val kid: String = owner.getMainViewModel().kid
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid),
                    Pair("prevCursor", 0),
                    Pair("nextCursor", 1),
                    Pair("pageSize", owner.tagCount),
                    Pair("sortType", owner.sortType),
                    Pair("sortField", owner.sortField)
                )
            }
        }
        return Unit
    }
}
