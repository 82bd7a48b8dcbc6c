/*
 * Binds the file-detail dialog: the layout is picked once at construction (landscape only for
 * layoutType 1), and onBind passes the FileModel, view and dialog to bindFileInfoDialog.
 */
package app.player

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

class DetailDialogBinder(
    private val owner: VideoPlayerFragment,
    private val file: FileModel,
    private val layoutType: Int
) : OnBindView<CustomDialog>(if (layoutType == 1) R.layout.dialog_play_detail_land else R.layout.dialog_play_detail) {

    override fun onBind(dialog: CustomDialog, v: View) {
        owner.bindFileInfoDialog(file, v, dialog)
    }
}
