/*
 * Supplies a DialogX custom dialog with the bitrate layout (landscape only when layoutType is 1)
 * and passes its bound view to the player fragment.
 */
package app.player

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

class BitrateDialogBinder(
    private val owner: VideoPlayerFragment,
    private val bitrate: String,
    private val layoutType: Int
) : OnBindView<CustomDialog>(if (layoutType == 1) R.layout.dialog_play_bitrate_land else R.layout.dialog_play_bitrate) {

    /**
     * Runs on each bind and forwards the bitrate, view and dialog to bindSpeedDialog.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        owner.bindSpeedDialog(bitrate, v, dialog)
    }
}
