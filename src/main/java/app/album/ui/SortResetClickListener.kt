/*
 * Handles two buttons of a FaceAlbumFragment's bottom sheet. Type 0 closes the sheet, passes the
 * host's view type, sort field and sort type with their keys to remKv, and refreshes the page. Any
 * other type closes the sheet and calls resetSortOptions.
 */
package app.album.ui

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

class SortResetClickListener(
    val dialog: CustomDialog,
    val host: FaceAlbumFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                dialog.dismiss()
                host.remKv.m(host.faceViewType, "face_view_type")
                host.remKv.m(host.sortField, "face_sort_field")
                host.remKv.m(host.sortType, "face_sort_type")
                host.refreshPage()
            }
            else -> {
                dialog.dismiss()
                host.resetSortOptions()
            }
        }
    }
}
