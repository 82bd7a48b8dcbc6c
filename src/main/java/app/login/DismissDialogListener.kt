/*
 * Click listener that dismisses the given CustomDialog; every value of kind leads to the same
 * dismiss call.
 */
package app.login

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

class DismissDialogListener(
    val dialog: CustomDialog,
    val kind: Int
) : Function1<View, Unit> {
    
    override fun invoke(view: View) {
        when (kind) {
            in 0..25 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
