/*
 * Fills the dialog_tip layout each time the CustomDialog binds it, using the fragment for strings
 * and handlers and keeping the login type for the agree action.
 */
package app.login

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.mime.ViewUtils
import app.security.applyClickSpan
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * LoginFragment's policy consent dialog (showDialog(type)): the question with both policies named;
 * agreeing runs MultiActionListener 0 (ticks the policy box, then runs login action [type]),
 * disagreeing only closes it.
 */
class PrivacyDialogBuilder(val fragment: LoginFragment, val type: Int) :
    OnBindView<CustomDialog>(R.layout.dialog_tip) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val message = v.findViewById<TextView>(R.id.tv_message)
        // The question text holds click spans, so it needs LinkMovementMethod; without it, taps on
        // the policy names do nothing.
        message.movementMethod = LinkMovementMethod.getInstance()
        // Each applyClickSpan marks one policy name inside the question. A tap goes to
        // LoginClickHandler kind 18 for the user policy and kind 19 for the private policy.
        message.text = fragment.getString(R.string.login_policy_ask)
            .applyClickSpan(fragment.getString(R.string.login_user_policy), View.OnClickListener { LoginClickHandler(fragment, 18)(it) })
            .applyClickSpan(fragment.getString(R.string.login_private_policy), View.OnClickListener { LoginClickHandler(fragment, 19)(it) })
        val cancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
        cancel.setText(R.string.btn_disagree)
        ViewUtils.setOnClickAction(cancel) { dialog.dismiss() }
        val ok = v.findViewById<AppCompatButton>(R.id.btn_ok)
        ok.setText(R.string.btn_agree)
        // The listener gets the dialog and the type, and is called with null for its view
        // argument.
        ViewUtils.setOnClickAction(ok) { MultiActionListener(dialog, type, fragment, 0).invoke(null) }
    }
}
