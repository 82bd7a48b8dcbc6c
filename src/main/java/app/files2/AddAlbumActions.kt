package app.files2

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * The add-to-album dialog's create buttons (kind 0 the empty state's, 1 the one above the list):
 * close it and open the create-album dialog, in the dialog's dark theme when it has one.
 */
class CreateButtonListener(
    private val dialog: CustomDialog,
    private val fragment: FileActionsFragment,
    private val isDark: Boolean,
    private val isPlayerRight: Boolean,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
        fragment.showCreateDirDialog(isDark, false, false)
    }
}
