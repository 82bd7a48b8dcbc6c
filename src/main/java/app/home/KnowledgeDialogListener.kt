package app.home

import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

/** The knowledge-base rename dialog's cancel (app.login.DialogBinder3 kind 17): closes the dialog and the keyboard. */
class KnowledgeDialogListener(
    private val dialog: CustomDialog,
    private val owner: KnowledgeBaseFragment,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        owner.hideKeyboard()
    }
}
