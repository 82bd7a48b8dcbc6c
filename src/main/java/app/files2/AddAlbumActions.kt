package app.files2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The add-to-album dialog's create buttons (kind 0 the empty state's, 1 the one above the list):
 * the first commit's DismissAndRefreshClick (closes it, opens the create-album dialog, the list
 * reloads after the album is made).
 */
typealias CreateButtonListener = DismissAndRefreshClick

/**
 * The add-to-album dialog's OK: adds the selected files to every checked album
 * (photoAlbum/batchAddFile through the gateway proxy, FileRequestAction2 0), then closes the
 * dialog and leaves select mode.
 */
class AddAlbumConfirm(
    private val fragment: FileActionsFragment,
    private val list: RecyclerView,
    private val dialog: CustomDialog,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val albumIds = ArrayList(list.bindingAdapter.getCheckedModels<AlbumModel>().map { it.id.toString() })
        if (albumIds.isEmpty()) return
        LogHelper.launchSafely(fragment) {
            withContext(Dispatchers.IO) { deviceCall<Unit>("/gateway/api/v2/proxy", FileRequestAction2(fragment, albumIds, 0)) }
            dialog.dismiss()
            LogHelper.showToastRes(R.string.home_album_add_success)
            fragment.resetSelection()
        }
    }
}
