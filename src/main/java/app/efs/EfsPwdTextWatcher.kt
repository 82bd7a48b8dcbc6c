/*
 * Listens to the four inputs on the password-change screen and enables the submit button only
 * while isFormFilled holds. Every index does the same thing after each edit. The before and during
 * callbacks do nothing for any index. Because the index changes nothing, one watcher per field
 * keeps the button in step whichever field is edited.
 */
package app.efs

import android.text.Editable
import android.text.TextWatcher

class EfsPwdTextWatcher(val fragment: ModifyEfsPwdFragment, val index: Int) : TextWatcher {
    /**
     * No index reacts before a change, so this callback has no effect.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (index) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            else -> {
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (index) {
            0 -> {
                // Runs after every edit, so the button tracks the current contents of all fields,
                // not just this one. This needs binding to be non-null.
                fragment.binding!!.btnOk.isEnabled = fragment.isFormFilled()
            }

            1 -> {
                fragment.binding!!.btnOk.isEnabled = fragment.isFormFilled()
            }

            2 -> {
                fragment.binding!!.btnOk.isEnabled = fragment.isFormFilled()
            }

            else -> {
                fragment.binding!!.btnOk.isEnabled = fragment.isFormFilled()
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (index) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            else -> {
            }
        }
    }
}
