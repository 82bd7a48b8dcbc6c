/*
 * Keeps the host form's action button enabled only while isFormValid() reports true, and checks
 * again after every text change in a watched field.
 */
package app.account

import android.text.Editable
import android.text.TextWatcher

/**
 * Re-evaluates the form after each edit and enables the action button accordingly.
 */
class InputChangeWatcher(
    val host: ModifyLocalPasswordFragment,
    val kind: Int
) : TextWatcher {

    /**
     * Every kind does the same thing, so each field's watcher can carry its own kind without
     * changing behaviour. The button follows the latest result and is turned off again if an edit
     * makes the form invalid.
     */
    override fun afterTextChanged(s: Editable?) {
        when (this.kind) {
            0 -> {
                val fragment = this.host
                val button = fragment.binding.actionButton
                button.isEnabled = fragment.isFormValid()
            }
            1 -> {
                val fragment = this.host
                val button = fragment.binding.actionButton
                button.isEnabled = fragment.isFormValid()
            }
            else -> {
                val fragment = this.host
                val button = fragment.binding.actionButton
                button.isEnabled = fragment.isFormValid()
            }
        }
    }

    /**
     * Does nothing before or during an edit; only the finished text is checked.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (this.kind) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (this.kind) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }
}
