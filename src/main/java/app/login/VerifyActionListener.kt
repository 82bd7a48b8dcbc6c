/*
 * Callback for SmsCodeFragment whose type selects the job. Type 0 updates the resend button from a
 * countdown value, 1 shows the SMS guide dialog and 2 launches AccountBindCoroutine. Types 3
 * through 6 and every other type fill in the RequestBuilder passed as args, with parameters or a
 * JSON body taken from the fragment and its main view model.
 */
package app.login

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import app.fade.RequestBuilder
import app.mime.ViewUtils
import app.net.http.EmptyRequestBody
import app.scope.ScopeUtils

class VerifyActionListener(val fragment: SmsCodeFragment, val type: Int) :
    (Any?) -> Unit {

    override fun invoke(args: Any?) {
        when (type) {
            0 -> {
                // Any count other than 0 disables the button and appends the count to the label,
                // so 5 gives the resend text followed by (5); 0 re-enables the button with the
                // plain label.
                val count = args as Int?
                if (count == null || count != 0) {
                    (fragment.binding!!.button as AppCompatButton).isEnabled = false
                    (fragment.binding!!.button as AppCompatButton).text =
                        StringBuilder().append(fragment.getString(R.string.btn_resend))
                            .append("(").append(count).append(")").toString()
                } else {
                    (fragment.binding!!.button as AppCompatButton).isEnabled = true
                    (fragment.binding!!.button as AppCompatButton).setText(R.string.btn_resend)
                }
            }

            1 -> {
                val dialog = CustomDialog.show(DialogBinder(R.layout.dialog_guide_sms, 0))
                dialog.setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }

            2 -> {
                // Starts AccountBindCoroutine case 1 in the scope ScopeUtils provides for this
                // fragment.
                ScopeUtils.getViewBindingScope(fragment, AccountBindCoroutine(fragment, null, 1))
            }

            3 -> {
                // Types 3 to 6 and the default assume args is a RequestBuilder; anything else
                // throws ClassCastException.
                args as RequestBuilder
                // A missing profile or device yields null parameter values instead of an
                // exception.
                val userId = fragment.getMainViewModel().profile?.userId
                args.setParams(
                    Pair("deviceId", fragment.device?.deviceId),
                    Pair("deviceType", fragment.device?.deviceType),
                    Pair("ak", fragment.getMainViewModel().loginToken),
                    Pair("userId", userId)
                )
                args.requestBody = EmptyRequestBody()
            }

            4 -> {
                args as RequestBuilder
                // The fragment's phone field is sent under the email key, with the fragment's type
                // as operType.
                args.setParams(Pair("email", fragment.phone), Pair("operType", fragment.type))
            }

            5 -> {
                args as RequestBuilder
                args.setParams(Pair("area", "86"), Pair("phone", fragment.phone), Pair("operType", fragment.type))
            }

            6 -> {
                args as RequestBuilder
                ViewUtils.setJsonBody(args, "phone" to fragment.getMainViewModel().profile?.phone)
            }

            else -> {
                args as RequestBuilder
                // Local role 1 users and admins clear at level 0, everyone else at level 1
                val localUser = fragment.getMainViewModel().localUser
                // Starting from 1: a local user with role 1 gives 0 without looking at loginUser;
                // a local user with role 2, or no local user, gives 0 only if loginUser is an
                // admin.
                var clearLevel = 1
                if (localUser == null || localUser.role != 1) {
                    val loginUser = fragment.getMainViewModel().loginUser
                    if (loginUser != null && loginUser.is_admin) {
                        clearLevel = 0
                    }
                } else {
                    clearLevel = 0
                }
                // The user removed: the one handed on (a user page's delete), else the signed-in one.
                ViewUtils.setJsonBody(
                    args,
                    Pair("userId", fragment.deviceUser?.userId ?: fragment.getMainViewModel().profile?.userId),
                    Pair("deviceId", fragment.getMainViewModel().device?.deviceId),
                    Pair("deviceType", fragment.getMainViewModel().device?.deviceType),
                    "clearLevel" to clearLevel,
                    Pair("kid", fragment.getMainViewModel().deviceToken),
                    Pair("ak", fragment.getMainViewModel().loginToken)
                )
            }
        }
    }
}
