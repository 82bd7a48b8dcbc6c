/*
 * Click handler that closes its dialog and then reopens the create-directory dialog on the
 * fragment, passing true with the stored key and show flags; every mode value takes the same
 * steps.
 */
package app.files2

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

class DismissAndRefreshClick(
    private val dialog: CustomDialog,
    private val fragment: FileActionsFragment,
    private val key: Boolean,
    private val show: Boolean,
    private val mode: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (mode == 0) {
            dialog.dismiss()
            fragment.showCreateDirDialog(true, key, show)
        } else {
            dialog.dismiss()
            fragment.showCreateDirDialog(true, key, show)
        }
    }
}
