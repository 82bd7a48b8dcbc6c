/*
 * Handles the reset-password screen's actions, picked by type. Types 0 and 1 toggle whether the
 * first or the second password field shows its text. Type 2 checks the new password and starts the
 * submit step, and any other type fills the request parameters. Each toggle keeps a fragment
 * boolean (isInputVisible, isAddDiskCanceled) in step with its icon's selected state and its
 * field's transformation. The private extensions at the end treat the binding's views as EditText.
 */
package app.login

import android.view.View
import android.widget.EditText
import android.text.method.TransformationMethod
import app.account.editText
import com.dalmerix.cloud.ui.widget.ClearableEditText
import ui.Helpers
import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import app.coroutines.SwitchingCoroutine
import app.fade.RequestBuilder
import app.log.LogHelper
import com.dalmerix.cloud.R
import java.util.regex.Pattern
import ui.getTextLength
class LoginPageActions(
    val fragment: ResetPasswordFragment,
    val type: Int
) : (Any?) -> Unit {
    /**
     * input is used only by the else branch, where it must be a RequestBuilder. Types 0 to 2
     * ignore it.
     */
    override fun invoke(input: Any?) {
        when (type) {
            0 -> {
                val cursor = fragment.binding.iconView as View
                cursor.isSelected = !cursor.isSelected

                val queue = fragment.isInputVisible
                // A true flag means the text is shown now, so the field goes back to masked
                // characters. False reveals the text.
                if (queue) {
                    val ucNumber = fragment.binding.dirInput

                    val stopInput = PasswordTransformationMethod.getInstance()
                    ucNumber.setTransformationMethod(stopInput)
                } else {
                    val requestCode = fragment.binding.dirInput

                    val usernameInput = HideReturnsTransformationMethod.getInstance()
                    requestCode.setTransformationMethod(usernameInput)
                }

                val next = fragment.binding.dirInput

                val length = next.getText()!!.length

                // Puts the cursor after the last character, so typing goes on at the end; with
                // "abc1" the selection goes to 4.
                next.setSelection(length)

                val change = fragment.binding.dirInput

                change.refreshDrawableState()

                // The flag is flipped last, after the field and icon are updated. The next call
                // reads the new value and picks the other transformation.
                fragment.isInputVisible = !fragment.isInputVisible
            }

            // Same toggle for the confirmation field, with progressView as its icon and
            // isAddDiskCanceled as its shown flag.
            1 -> {
                val cursor = fragment.binding.progressView
                cursor.isSelected = !cursor.isSelected

                val queue = fragment.isAddDiskCanceled
                if (queue) {
                    val ucNumber = fragment.binding.nameInput
                    val stopInput = PasswordTransformationMethod.getInstance()
                    ucNumber.setTransformationMethod(stopInput)
                } else {
                    val requestCode = fragment.binding.nameInput
                    val usernameInput = HideReturnsTransformationMethod.getInstance()
                    requestCode.setTransformationMethod(usernameInput)
                }

                val next = fragment.binding.nameInput

                val length = next.getText()!!.length

                next.setSelection(length)

                val change = fragment.binding.nameInput

                change.refreshDrawableState()

                fragment.isAddDiskCanceled = !fragment.isAddDiskCanceled
            }

            2 -> {
                val text = fragment.binding.dirInput as ClearableEditText
                val passwordLength = Helpers.getTextLength(text)
                // Accepts lengths 8 through 16. Any other length, too short or too long, shows
                // login_set_password_too_long.
                if (8 <= passwordLength && passwordLength < 17) {
                    val reset = fragment.binding.dirInput
                    val password = reset.getText().toString()

                    // The password must contain at least one letter and one digit
                    if (Pattern.compile(".*[a-zA-Z].*").matcher(password).matches()) {
                        if (Pattern.compile(".*\\d.*").matcher(password).matches()) {
                            val subscribe = fragment.binding.dirInput
                            val version = subscribe.getText().toString()

                            val ended = fragment.binding.nameInput
                            val workerID = ended.getText().toString()

                            // Runs only after the length, letter and digit checks pass. For
                            // example, "abcd1234" in both fields passes, "abcdefgh" fails the
                            // digit test, and "abcd1234" against "abcd12345" gets here and shows
                            // the mismatch toast.
                            if (version != workerID) {
                                LogHelper.showToastRes(R.string.login_set_password_not_match)
                            } else {
                                // Reached only when every check passes. Hands a SwitchingCoroutine
                                // for this fragment, with code 1, to attachRefreshFragment.
                                fragment.attachRefreshFragment(null, SwitchingCoroutine(fragment, null, 1))
                            }
                        } else {
                            LogHelper.showToastRes(R.string.login_set_password_contain)
                        }
                    } else {
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                    }
                } else {
                    LogHelper.showToastRes(R.string.login_set_password_too_long)
                }
            }

            else -> {
                // input must be a RequestBuilder, since any other value throws ClassCastException
                // here.
                val request = input as RequestBuilder

                val receiver = fragment.mainViewModel.kid
                val tuple = "kid" to receiver

                val text = fragment.binding.editText

                val email = text.getText()
                val credentials = email.toString()
                val arg = "local_account" to credentials

                val text2 = fragment.binding.dirInput

                val upserted = text2.getText()
                val p1 = upserted.toString()
                val arg3 = "local_pwd" to p1

                // Sends three pairs in order: the view model's kid, the account text and the
                // password from the first field. The confirmation field's text is not sent.
                val vararg = arrayOf(tuple, arg, arg3)
                request.setParams(*vararg)
            }
        }
    }
}

/** ResetPasswordFragment's password fields (dirInput, nameInput) as the edit texts they are. */
private fun View.setTransformationMethod(method: TransformationMethod) = (this as EditText).setTransformationMethod(method)
/**
 * Like the extension above, these throw ClassCastException if the view is not an EditText.
 */
private fun View.getText() = (this as EditText).text
private fun View.setSelection(index: Int) = (this as EditText).setSelection(index)
