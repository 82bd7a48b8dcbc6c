package app.login

import com.maning.pswedittextlibrary.MNPasswordEditText

/**
 * The code field's listener of the two-factor screen (kind 1): the typed code is kept in
 * [TwoFactorFragment.inputCode], which the verify request (VerifyParamsBuilder) sends.
 */
class CodeInputListener(val kind: Int, val owner: TwoFactorFragment) : MNPasswordEditText.OnTextChangeListener {
    override fun onTextChange(text: String, isComplete: Boolean) {
        owner.inputCode = text
    }
}
