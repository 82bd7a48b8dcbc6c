package telribex.cardlist

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

/** The cloud phone rename dialog's cancel (app.login.DialogBinder3 kind 12): closes the dialog and the keyboard. */
class TelriBexCancelListener(
    private val dialog: CustomDialog?,
    private val owner: TelriBexFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog?.dismiss()
        owner.hideKeyboard()
    }
}
