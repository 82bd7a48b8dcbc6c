/*
 * Reacts to edits on the feedback form: after each change it recomputes whether nameInput is
 * enabled through FeedbackFragment.isFormFilled, and mode decides what else is updated.
 */
package app.account

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText

class CounterTextWatcher(
    val owner: FeedbackFragment,
    val mode: Int
) : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence?, startIndex: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, startIndex: Int, before: Int, count: Int) {
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty, so the watcher reads the
     * field's final text rather than the change ranges.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            // Mode 0 also puts dirInput back to the bg_white_12 background and black text on every
            // edit, whatever styling it had before.
            0 -> {
                (owner.binding.nameInput as AppCompatButton).isEnabled = FeedbackFragment.isFormFilled(owner)
                (owner.binding.dirInput as ClearableEditText).setBackgroundResource(R.drawable.bg_white_12)
                (owner.binding.dirInput as ClearableEditText).setTextColor(owner.requireAppContext().getColor(R.color.black))
            }
            else -> {
                (owner.binding.nameInput as AppCompatButton).isEnabled = FeedbackFragment.isFormFilled(owner)
                // The counter counts trimmed characters, so "  hi  " shows 2/500; the !! throws if
                // the field's text is null.
                val text = (owner.binding.listView as AppCompatEditText).text!!
                (owner.binding.button as TextView).text = "${text.trim().length}/500"
            }
        }
    }

    private fun handleStartChange(i1: Int, i2: Int, i3: Int, s: CharSequence?) {
    }

    private fun handleBeforeChange(i1: Int, i2: Int, i3: Int, s: CharSequence?) {
    }

    private fun handleCountChange(i1: Int, i2: Int, i3: Int, s: CharSequence?) {
    }

    private fun handleAfterChange(i1: Int, i2: Int, i3: Int, s: CharSequence?) {
    }
}
