/*
 * Keeps the admin form's button enabled only while its three inputs pass a length check, and
 * re-checks this after every text change in the field the watcher is attached to. The
 * before-change and on-change callbacks route by kind to empty hooks, so only afterTextChanged has
 * an effect.
 */
package app.device3

import android.text.Editable
import android.text.TextWatcher
import ui.getTextLength

class InputValidationWatcher(
    private val owner: LocalSetAdminFragment,
    private val kind: Int,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> onChangeOne(start, count, after, s)
            1 -> onChangeTwo(start, count, after, s)
            else -> onChangeThree(start, count, after, s)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> onChangeFour(start, before, count, s)
            1 -> onChangeFive(start, before, count, s)
            else -> onChangeSix(start, before, count, s)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> {
                val b = owner.binding
                // The button is enabled only when dirInput is non-empty and both editText and
                // nameInput are longer than 7. For example, lengths 1, 8, 8 enable it, while 1, 8,
                // 7 disable it. The > 0 checks on those two fields are implied by > 7.
                val validAll = if (b.dirInput.getTextLength() > 0
                && b.editText.getTextLength() > 0 && b.editText.getTextLength() > 7
                && b.nameInput.getTextLength() > 0 && b.nameInput.text!!.length > 7) {
                    true
                } else {
                    false
                }
                b.button.isEnabled = validAll
            }
            else -> {
                // Every kind other than 0 applies the same rule, but reads nameInput through
                // getTextLength instead of text!!.length.
                val b = owner.binding
                val validAll = if (b.dirInput.getTextLength() > 0
                    && b.editText.getTextLength() > 0 && b.editText.getTextLength() > 7
                    && b.nameInput.getTextLength() > 0 && b.nameInput.getTextLength() > 7) {
                    true
                } else {
                    false
                }
                b.button.isEnabled = validAll
            }
        }
    }

    private fun onChangeOne(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onChangeTwo(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onChangeThree(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onChangeFour(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onChangeFive(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onChangeSix(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

}
