/*
 * Enables btnOk on the host ModifyPwdFragment's binding only while both etPwd and etConfirm hold
 * at least 8 characters, and every mode runs the same check.
 */
package app.account

import android.text.Editable
import android.text.TextWatcher
import ui.Helpers

class ButtonEnableWatcher2(
    private val host: ModifyPwdFragment,
    private val mode: Int,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

        when (mode) {
            0 -> {
                // Each > 0 test is implied by the > 7 test beside it, so the rule is a length of 8
                // or more in both fields; e.g. 8 and 7 characters leave the button disabled, while
                // 8 and 8 enable it.
                val buttonEnabled =
                    (Helpers.getTextLength(host.binding.etPwd) > 0 && Helpers.getTextLength(host.binding.etPwd) > 7 &&
                            Helpers.getTextLength(host.binding.etConfirm) > 0 && Helpers.getTextLength(host.binding.etConfirm) > 7)
                host.binding.btnOk.setEnabled(buttonEnabled)
            }

            else -> {
                val buttonEnabled =
                    (Helpers.getTextLength(host.binding.etPwd) > 0 && Helpers.getTextLength(host.binding.etPwd) > 7 &&
                            Helpers.getTextLength(host.binding.etConfirm) > 0 && Helpers.getTextLength(host.binding.etConfirm) > 7)
                host.binding.btnOk.setEnabled(buttonEnabled)
            }
        }
    }

    /**
     * No mode does any work before or during a change; only afterTextChanged acts.
     */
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
