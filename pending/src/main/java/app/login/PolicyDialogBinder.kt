/*
 * Fills the consent dialog when it is bound: a message with two tappable policy links, a disagree
 * button that just closes it, and an agree button that resumes the login step chosen by policyType
 * and then closes it.
 */
package app.login

import ui.Helpers
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.mime.ViewUtils
import app.security.SpanUtils
import android.text.method.LinkMovementMethod as LinkMovementHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import ui.getTrimmedText
/** Binds the policy consent dialog of [LoginFragment]. */
class PolicyDialogBinder(
	val fragment: LoginFragment, val policyType: Int,
) : OnBindView<CustomDialog>(R.layout.dialog_tip) {
	override fun onBind(
		dialog: CustomDialog,
		v: View
	) {
		val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
		val btnCancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
		val tvMessage: TextView = v.findViewById(R.id.tv_message)
		// Without this link movement method, taps on the clickable spans in the message do
		// nothing.
		tvMessage.movementMethod = LinkMovementHelper.getInstance()
		val message1 = fragment.getString(R.string.login_policy_ask)
		val message2 = fragment.getString(R.string.login_user_policy)
		// The first linkSpans result becomes the base text of the second, so the user-policy link
		// (handler kind 16) and the private-policy link (kind 17) are applied in turn.
		tvMessage.text = SpanUtils.linkSpans(
			message1, message2,
			LoginClickHandler(fragment, 16)
		).let {
			val message3 = fragment.getString(R.string.login_private_policy)
			SpanUtils.linkSpans(
				it, message3,
				LoginClickHandler(fragment, 17)
			)
		}
		
		// 取消按钮
		btnCancel.setText(R.string.btn_disagree)
		ViewUtils.setOnClickAction(btnCancel) {
			dialog.doDismiss()
		}
		// 确认按钮
		btnOk.setText(R.string.btn_agree)
		ViewUtils.setOnClickAction(btnOk) {
			// 0 starts two-factor auth, 1 starts email login and 2 starts mobile login, both with
			// trimmed inputs; other values skip straight to the dismiss.
			when (policyType) {
				0 -> {
					fragment.showTwoFactorAuth()
				}
				1 -> {
					fragment.requestEtSendLogin(
						Helpers.getTrimmedText(fragment.binding!!.emailInput),
						Helpers.getTrimmedText(fragment.binding!!.pwdInput),
					)
				}
				2 -> {
					fragment.sendMobileAndLogin2(
						WeChatAction.MobileOne,
						Helpers.getTrimmedText(fragment.binding!!.nameInput),
						Helpers.getTrimmedText(fragment.binding!!.editText),
					)
				}
			}
			dialog.doDismiss()
		}
	}
}
