/*
 * Handles clicks on the favorite button in a file action dialog. It logs the event and rejects
 * oversized selections. It then adds the selected files to favorites or removes them, depending on
 * the button's current label.
 */
package app.files2

import android.view.View
import android.widget.TextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import app.log.LogHelper

class FavoriteClickListener(
    private val fileActionsFragment: FileActionsFragment,
    private val changeText: TextView,
    private val dialog: CustomDialog,
    private val undoDeleteType: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        fileActionsFragment.logEvent(
            "event_file_collect",
            null,
        )
        // Up to 1000 selected files pass. With 1001 or more, it only shows a toast and changes
        // nothing.
        if (fileActionsFragment.selectedFiles().size > 1000) {
            LogHelper.showToastRes(R.string.file_too_many)
            return
        }
        // The label decides the direction: text equal to the favorite string adds, and any other
        // text removes.
        if (changeText.text == fileActionsFragment.getString(R.string.file_action_favorite)) {
            fileActionsFragment.addFavorite(
                fileActionsFragment.selectedFiles(),
                dialog,
                undoDeleteType,
            )
        } else {
            fileActionsFragment.removeFavorite(
                fileActionsFragment.selectedFiles(),
                dialog,
                undoDeleteType,
            )
        }
    }
}
