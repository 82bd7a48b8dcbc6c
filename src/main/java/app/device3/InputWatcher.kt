/*
 * Watches text input for a ResetLocalFragment and, after every change, enables its nameInput only
 * when the listView and dirInput fields each hold more than 7 characters. For example, lengths 8
 * and 8 enable it, while 8 and 7 disable it. The mode chosen at construction routes the before and
 * during callbacks to separate private hooks, but both modes apply the same rule after a change.
 */
package app.device3

import com.dalmerix.cloud.ui.widget.ClearableEditText
import ui.Helpers
import ui.getTextLength
import android.text.Editable
import android.text.TextWatcher

/**
 * mode 0 selects the first set of hooks, and any other value selects the second.
 */
class InputWatcher(
    private val owner: ResetLocalFragment,
    private val mode: Int
) :
    TextWatcher {


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> onBeforeChange(start, count, after, s)
            else -> onBeforeSecondChange(start, count, after, s)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> onChange(start, before, count, s)
            else -> onSecondChange(start, before, count, s)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Runs inside the owner, so binding here is the fragment's; it must not be null when text
        // changes.
        owner.run {
            when (mode) {
                // Both fields are cast to ClearableEditText, so this throws ClassCastException if
                // either field is a different view type.
                0 -> binding!!.nameInput.isEnabled =
                    Helpers.getTextLength(binding!!.listView as ClearableEditText) > 0 &&
                            Helpers.getTextLength(binding!!.listView as ClearableEditText) > 7 &&
                            Helpers.getTextLength(binding!!.dirInput as ClearableEditText) > 0 &&
                            Helpers.getTextLength(binding!!.dirInput as ClearableEditText) > 7

                else -> binding!!.nameInput.isEnabled =
                    Helpers.getTextLength(binding!!.listView as ClearableEditText) > 0 &&
                            Helpers.getTextLength(binding!!.listView as ClearableEditText) > 7 &&
                            Helpers.getTextLength(binding!!.dirInput as ClearableEditText) > 0 &&
                            Helpers.getTextLength(binding!!.dirInput as ClearableEditText) > 7

            }
        }

    }

    /**
     * All four hooks have empty bodies, so only afterTextChanged has any effect.
     */
    private fun onBeforeChange(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onBeforeSecondChange(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onChange(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun onSecondChange(start: Int, before: Int, count: Int, s: CharSequence?) {
    }
}
