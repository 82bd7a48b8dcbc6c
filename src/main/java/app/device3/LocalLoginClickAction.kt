/*
 * Handles taps on the local SMS login screen and builds its policy links, with kind selecting the
 * branch. Kind 0 toggles the policy checkbox, and kind 2 checks that selected state before logging
 * in. Kinds 3 and 4 return clickable spans whose own actions are kinds 6 and 5, which open the
 * user agreement and the privacy policy in WebActivity. Only kinds 3 and 4 return a span, and
 * every other branch returns Unit.
 */
package app.device3

import app.util4.getUserAgreementUrl
import app.util4.getPrivacyPolicyUrl
import app.account.goLoginByNumber
import ui.Helpers
import ui.getTrimmedText
import android.content.Intent
import android.os.Bundle
import app.account.DialogBinder
import app.log.LogHelper
import app.span.ColoredClickableSpan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV
import java.util.regex.Pattern

// One class serves several click actions of the local SMS login screen; kind picks the action.
class LocalLoginClickAction(
    val owner: LocalSmsLoginFragment,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> owner.binding.ivPolicy.isSelected = !owner.binding.ivPolicy.isSelected
            1 -> owner.hostActivity.replaceFragment(
                ConnectFragment().apply {
                    arguments = Bundle()
                }
            )

            2 -> {
                // The number is checked first, so a malformed number shows the format toast even
                // when the policy is unticked.
                val number = Helpers.getTrimmedText(owner.binding.etNumber)
                // Mainland mobile number: 11 digits starting with 13-19
                val pattern =
                    Pattern.compile("^1[3-9]\\d{9}$")
                if (!pattern.matcher(number).matches()) {
                    LogHelper.showToastRes(R.string.login_number_format_error)
                    return Unit
                }
                if (!owner.binding.ivPolicy.isSelected) {
                    // Without agreement, a dialog is shown over a dialog_mask coloured backdrop
                    // and no login is attempted.
                    CustomDialog.show(DialogBinder(owner, 23, 0.toShort()))
                        .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                    return Unit
                }
                // The agreement is saved to the default MMKV store only after both checks pass,
                // just before login starts.
                MMKV.defaultMMKV().encode("agree_policy", true)
                owner.goLoginByNumber(number, 4)
            }

            // Kind 6 falls through to the else branch, so this span opens the user agreement,
            // while kind 4's span opens the privacy policy.
            3 -> return ColoredClickableSpan(owner.requireAppContext().getColor(R.color.blue), onClickAction = LocalLoginClickAction(owner, 6))
            4 -> return ColoredClickableSpan(owner.requireAppContext().getColor(R.color.blue), onClickAction = LocalLoginClickAction(owner, 5))
            5 -> {
                val intent = Intent(owner.requireAppContext(), WebActivity::class.java)
                intent.putExtra("url", getPrivacyPolicyUrl())
                intent.putExtra("title", owner.getString(R.string.me_about_privacy_private))
                owner.startActivity(intent)
            }

            else -> {
                val intent = Intent(owner.requireAppContext(), WebActivity::class.java)
                intent.putExtra("url", getUserAgreementUrl())
                intent.putExtra("title", owner.getString(R.string.me_about_privacy_user))
                owner.startActivity(intent)
            }
        }
        return Unit
    }
}
