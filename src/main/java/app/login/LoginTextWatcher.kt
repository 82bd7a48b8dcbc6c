/*
 * Keeps the login fragment's action button enabled only while isInputValid passes, re-checked
 * after each edit. Both branches on type do the same thing, so type has no effect. The remaining
 * callbacks and private helpers are empty.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher

internal class LoginTextWatcher(private val f: LoginFragment, val type: Int) : TextWatcher {

    private fun onInputBegin(i: Int, i1: Int, i2: Int, sequence: CharSequence) {
    }

    private fun onInputEnd(i: Int, i1: Int, i2: Int, sequence: CharSequence) {
    }


    private fun onInputChanged(i: Int, i1: Int, i2: Int, sequence: CharSequence) {
    }


    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    private fun onInputReset(i: Int, i1: Int, i2: Int, sequence: CharSequence) {
    }


    override fun afterTextChanged(editable: Editable?) {
        when (type) {
            0 -> f.binding!!.actionButton.isEnabled = f.isInputValid()
            else -> f.binding!!.actionButton.isEnabled = f.isInputValid()
        }
    }
}
