/*
 * Keeps EfsPwdFragment's action button in step with its inputs: after every text change, the
 * button is enabled exactly when isInputValid returns true.
 */
package app.efs

import android.text.Editable
import android.text.TextWatcher

class EnableButtonWatcher(val fragment: EfsPwdFragment, val index: Int) :
    TextWatcher {
    /**
     * The index only selects empty branches here and in onTextChanged.
     */
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        when (index) {
            0 -> {

            }
            1 -> {

            }
            else -> {

            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        when (index) {
            0 -> {

            }
            1 -> {

            }
            else -> {

            }
        }
    }

    /**
     * All three indices do the same thing, so one watcher class serves every field.
     */
    override fun afterTextChanged(s: Editable) {
        when (index) {
            0 -> {
                fragment.binding!!.actionButton.setEnabled(fragment.isInputValid())
            }
            1 -> {
                fragment.binding!!.actionButton.setEnabled(fragment.isInputValid())
            }
            else -> {
                fragment.binding!!.actionButton.setEnabled(fragment.isInputValid())
            }
        }
    }
}
