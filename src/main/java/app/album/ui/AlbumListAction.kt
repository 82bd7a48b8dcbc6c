/*
 * Runs one of five actions for AlbumFragment, picked by type, and the argument means something
 * different for each. It is ignored for the back, dialog and create-folder taps, must be a
 * PageRefreshLayout for action 3, and must be a RequestBuilder for every other type, which it
 * fills in to request the photo album list.
 */
package app.album.ui

import app.log.LogHelper.Companion.setupRefresh

import app.account.DialogBinder
import app.fade.RequestBuilder
import app.log.LogHelper
import app.album.ui.AlbumPageTask as SuspendTask2
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel

class AlbumListAction(val owner: AlbumFragment, val type: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(request: Any?) {
        when (type) {
            0 -> {
                owner.hostActivity.onBackPressed()
            }
            1 -> {
                CustomDialog.build().setCustomView(DialogBinder(owner, 14, 0)).setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(owner.requireContext().getColor(R.color.dialog_mask)).show()
            }
            2 -> {
                owner.showCreateDirDialog(false, false, false)
            }
            3 -> {
                // The cast throws ClassCastException if action 3 is given anything else.
                val refreshLayout = request as PageRefreshLayout
                refreshLayout.setupRefresh(SuspendTask2(owner, refreshLayout, null, 16))
            }
            else -> {
                // Any type outside 0–3 lands here, so its argument must be a RequestBuilder.
                val builder = request as RequestBuilder
                builder.setHeader("x-service", "air-cloud")
                builder.setHeader("x-route", "/aircloud/v1/photoAlbum/list")
                builder.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.accessToken)
                val model: DeviceModel? = owner.mainViewModel.device
                // With no device selected, model is null and null is passed as the deviceId value.
                builder.urlBuilder.addQueryParameter("deviceId", model?.deviceId)
                val kid = owner.mainViewModel.kid
                // Sends cursors 0 and 1 with a page size of 1000, plus the owner's current sort
                // type and field and the view model's kid.
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", kid),
                    Pair("sortType", owner.sortType),
                    Pair("sortField", owner.sortField),
                    Pair("prevCursor", 0),
                    Pair("nextCursor", 1),
                    Pair("pageSize", 1000)
                )
            }
        }
    }
}
