/*
 * Closes the given dialog and hides the owner's keyboard; both type branches do exactly the same.
 */
package app.filebrowser

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

class DialogDismissListener(
    val dialog: CustomDialog,
    val owner: TagFragment,
    val type: Int,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (type) {
            0 -> {
                dialog.dismiss()
                owner.hideKeyboard()
            }

            else -> {
                dialog.dismiss()
                owner.hideKeyboard()
            }
        }
    }
}
