/*
 * Watches text edits on the set-password screen and, after each change, recomputes whether
 * nameInput is enabled from the lengths of two ClearableEditText fields.
 */
package app.login

import app.binding.FragmentDlnaAccessBinding
import android.text.Editable
import android.text.TextWatcher
import ui.getTextLength
import com.dalmerix.cloud.ui.widget.ClearableEditText
/** Enables the button of [SetPwdFragment] once both inputs have text. */
class InputWatcher2(
    val owner: SetPwdFragment,
    val kind: Int,
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // kind 0 and every other kind run the same check.
        when (kind) {
            0 -> {
                val owner = owner
                val b = owner.binding!!
                // Enabled only when both fields hold at least one character: "a" and "" gives
                // false, "a" and "b" gives true; the container cast throws if it is not a
                // ClearableEditText.
                b.nameInput.isEnabled =
                    b.editText.getTextLength() > 0 && (b.container as ClearableEditText).getTextLength() > 0
            }
            else -> {
                val owner = owner
                val b = owner.binding!!
                b.nameInput.isEnabled =
                    b.editText.getTextLength() > 0 && (b.container as ClearableEditText).getTextLength() > 0
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

/** fragment_set_pwd's password field (et_pwd, in the binding's listView slot). */
private val FragmentDlnaAccessBinding.editText get() = listView as ClearableEditText
