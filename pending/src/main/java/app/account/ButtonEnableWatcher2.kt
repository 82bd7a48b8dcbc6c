package app.account

import android.text.Editable
import android.text.TextWatcher
import ui.getTextLength

/**
 * The mode value has no effect, because every branch here behaves the same way.
 */
class ButtonEnableWatcher2(
    private val host: ModifyPwdFragment,
    private val mode: Int,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

        when (mode) {
            0 -> {
                // "> 0 && > 7" means a length of at least 8. The button is enabled only when both
                // fields reach it. The submit handler also caps the length at 16.
                val buttonEnabled =
                    (getTextLength(host.binding.newPassword) > 0 && getTextLength(host.binding.newPassword) > 7 &&
                            getTextLength(host.binding.confirmPassword) > 0 && getTextLength(host.binding.confirmPassword) > 7)
                host.binding.sambaReset.setEnabled(buttonEnabled)
            }

            else -> {
                val buttonEnabled =
                    (getTextLength(host.binding.newPassword) > 0 && getTextLength(host.binding.newPassword) > 7 &&
                            getTextLength(host.binding.confirmPassword) > 0 && getTextLength(host.binding.confirmPassword) > 7)
                host.binding.sambaReset.setEnabled(buttonEnabled)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        when (mode) {
            0 -> {
            }

            else -> {
            }
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
            }

            else -> {
            }
        }
    }

}
