/*
 * Binds the dialog_ok layout into a CustomDialog: an optional title, a message that can carry one
 * clickable link, and an OK button with an optional label. A null resource id leaves that view as
 * the layout defines it.
 */
package app.files2

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.login.GravityAdjuster
import app.login.RequestAction
import app.files2.BaseFragment as DialogHostFragment
import android.text.method.LinkMovementMethod as LinkMovementHelper
import app.security.SpanUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

class OkDialogBinder(
    val titleRes: Int?,
    val messageRes: Int,
    val linkRes: Int?,
    val activity: DialogHostFragment,
    val buttonRes: Int?,
    val onLinkClick: () -> Unit,
    val onOkClick: () -> Unit
) : OnBindView<CustomDialog>(R.layout.dialog_ok) {
    override fun onBind(dialog: CustomDialog, view: View) {
        if (titleRes != null) {
            val titleView = view.findViewById<TextView>(R.id.tv_title)
            titleView.visibility = View.VISIBLE
            titleView.setText(titleRes)
        }
        val messageView = view.findViewById<TextView>(R.id.tv_message)
        messageView.setText(messageRes)
        // The gravity adjuster runs 60 ms later from the view's queue, with 10 as its argument.
        messageView.postDelayed(GravityAdjuster(messageView, 10), 60)
        if (linkRes != null) {
            // LinkMovementMethod lets clickable spans in the text respond to taps. The span wraps
            // the text from linkRes inside the message already set, and its action carries
            // onLinkClick.
            messageView.movementMethod = LinkMovementHelper.getInstance()
            messageView.text = SpanUtils.addClickSpan(
                messageView.text,
                activity.getString(linkRes),
                RequestAction(activity, 22, onLinkClick)
            )
        }
        val okButton = view.findViewById<Button>(R.id.btn_ok)
        if (buttonRes != null) {
            okButton.setText(buttonRes)
        }
        // The dialog is dismissed before onOkClick runs, so the callback sees it already closed.
        okButton.setOnClickListener {
            dialog.dismiss()
            onOkClick()
        }
    }
}
