/*
 * Keeps a LocalLoginFragment button in step with the form: after each text change it sets the
 * socialLoginGroup view, cast to AppCompatButton, enabled from owner.isFormValid(). Only
 * afterTextChanged does work. The secondary constructor takes the same two arguments in swapped
 * order.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatButton

/**
 * Re-evaluates the form after every text change and enables the button only when it is valid.
 */
class ButtonEnableWatcher(private val kind: Int, private val owner: LocalLoginFragment) : TextWatcher {
    constructor(owner: LocalLoginFragment, kind: Int) : this(kind, owner)

    companion object {
        const val KIND_LOGIN = 0
        const val KIND_REMEMBER = 1
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every kind value, listed or not, gives the same result; the binding!! throws if this fires
     * while owner.binding is null.
     */
    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            KIND_LOGIN -> (owner.binding!!.socialLoginGroup as AppCompatButton).isEnabled = owner.isFormValid()
            KIND_REMEMBER -> (owner.binding!!.socialLoginGroup as AppCompatButton).isEnabled = owner.isFormValid()
            else -> (owner.binding!!.socialLoginGroup as AppCompatButton).isEnabled = owner.isFormValid()
        }
    }
}
