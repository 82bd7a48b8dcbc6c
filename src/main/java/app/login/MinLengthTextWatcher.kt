package app.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * The password dialogs' OK button ([button]) is enabled only while [input] holds text; both kinds
 * (0 switch account, 1 password check) do the same. The state is set once at creation too.
 */
class MinLengthTextWatcher(val button: TextView, val input: EditText, val kind: Int) : TextWatcher {
    init {
        button.isEnabled = input.text.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        button.isEnabled = !s.isNullOrEmpty()
    }
}
