/*
 * Enables the reset-password submit button only when the account field is non-empty and both
 * password fields hold at least 8 characters. It re-checks after each text change. All type values
 * run the same check, so type never changes the outcome. beforeTextChanged and onTextChanged do
 * nothing.
 */
package app.login

import android.view.View
import app.account.editText
import com.dalmerix.cloud.ui.widget.ClearableEditText
import ui.Helpers
import android.text.Editable
import android.text.TextWatcher
import ui.getTextLength
/**
 * Each call reads all three fields from the fragment's binding rather than the Editable passed in,
 * so the result covers every field, not just the one that changed.
 */
class PasswordInputWatcher(
    val fragment: ResetPasswordFragment,
    val type: Int
) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        when (type) {
            0 -> {
                val button = fragment.binding.button

                val text = fragment.binding.editText

                // The !! throws if the account field's text is null.
                val accountEdit = text.getText()!!
                // Each > 0 test is already implied by the > 7 test after it, so the rule is 8 or
                // more characters. A 7-character password keeps the button off and 8 turns it on,
                // and && stops at the first failing test.
                val enabled = accountEdit.length > 0 &&
                    Helpers.getTextLength(fragment.binding.dirInput) > 0 &&
                    Helpers.getTextLength(fragment.binding.dirInput) > 7 &&
                    Helpers.getTextLength(fragment.binding.nameInput) > 0 &&
                    Helpers.getTextLength(fragment.binding.nameInput) > 7
                button.isEnabled = enabled
            }

            1 -> {
                val button = fragment.binding.button

                val text = fragment.binding.editText

                val accountEdit = text.getText()!!
                val enabled = accountEdit.length > 0 &&
                    Helpers.getTextLength(fragment.binding.dirInput) > 0 &&
                    Helpers.getTextLength(fragment.binding.dirInput) > 7 &&
                    Helpers.getTextLength(fragment.binding.nameInput) > 0 &&
                    Helpers.getTextLength(fragment.binding.nameInput) > 7
                button.isEnabled = enabled
            }

            else -> {
                val button = fragment.binding.button

                val text = fragment.binding.editText

                val accountEdit = text.getText()!!
                val enabled = accountEdit.length > 0 &&
                    Helpers.getTextLength(fragment.binding.dirInput) > 0 &&
                    Helpers.getTextLength(fragment.binding.dirInput) > 7 &&
                    Helpers.getTextLength(fragment.binding.nameInput) > 0 &&
                    Helpers.getTextLength(fragment.binding.nameInput) > 7
                button.isEnabled = enabled
            }
        }
    }

    /**
     * Does nothing for every type. TextWatcher requires this method.
     */
    override fun beforeTextChanged(input: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
        when (type) {
            0 -> {
            }

            1 -> {
            }

            else -> {
            }
        }
    }

    /**
     * Also does nothing for every type. Only afterTextChanged acts.
     */
    override fun onTextChanged(input: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
        when (type) {
            0 -> {
            }

            1 -> {
            }

            else -> {
            }
        }
    }
}

/** ResetPasswordFragment's password fields (dirInput, nameInput) are clearable edit texts. */
private fun Helpers.getTextLength(view: View) = getTextLength(view as ClearableEditText)
