/*
 * Handles a tap inside a CustomDialog that belongs to one FileModel. The dialog is dismissed first
 * in both branches. Action 0 then opens the rename dialog of the current page's
 * MediaPreviewFragment, and any other value shows the file's info panel.
 */
package app.image.viewer

import android.content.res.Configuration
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity

// CustomDialog click (0=rename, else file info)
class DeleteDialogAction(
    @JvmField val dialog: CustomDialog,
    @JvmField val activity: ImagePagerActivity,
    @JvmField val model: FileModel,
    @JvmField val actionType: Int,
) : (View) -> Unit {
    override fun invoke(v: View) {
        val a = activity
        val m = model
        val d = dialog
        if (actionType == 0) {
            d.dismiss()
            (a.adapter.getItem(a.currentIndex) as MediaPreviewFragment).showRenameDialog(m)
        } else {
            d.dismiss()
            // showFileInfo receives true only in landscape orientation and false in every other
            // orientation.
            if (a.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                a.showFileInfo(m, true)
            } else {
                a.showFileInfo(m, false)
            }
        }
    }
}
