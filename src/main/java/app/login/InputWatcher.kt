/*
 * Enables or disables an input screen's action button, or updates a clear icon or the search
 * state, each time the watched text changes. One watcher class serves several screens. variant
 * picks the branch, and target is cast to that branch's fragment or view, so the pair must match
 * or the cast throws ClassCastException. Only afterTextChanged does any work, and most branches
 * read the current text from the target's binding rather than from the Editable argument.
 */
package app.login

import ui.Helpers
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import app.account.NicknameEditFragment
import app.account.WlanPasswordFragment
import app.device3.LocalSmsLoginFragment
import app.efs.EfsCloseFragment
import app.efs.EfsLoginFragment
import app.filebrowser.SearchFragment
import app.socket.ui.WifiSetupFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import java.util.regex.Pattern
import ui.getTextLength
import ui.getTrimmedText
class InputWatcher(@JvmField val variant: Int, @JvmField val target: Any?) :
    TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        when (variant) {
            0 -> {
                val me = target as ResetPasswordFragment2
                val button = me.binding!!.button
                if (!me.isEmailMode) {
                    val length =
                        me.binding!!.input.text?.length ?: 0
                    // Phone mode needs exactly 11 characters, so an input of 10 or 12 characters
                    // leaves the button disabled.
                    button.isEnabled = length == 11
                } else {
                    button.isEnabled = me.binding!!.input.getTextLength() > 0
                }
            }
            1 -> {
                val me = target as NicknameEditFragment
                val str = Helpers.getTrimmedText(me.binding.editText)
                // The OK button is enabled for any non-empty result of getTrimmedText, whatever
                // the type.
                me.binding.okButton.isEnabled = str.length > 0
                if (me.type == 2) {
                    if (str.length > 0) {
                        val matcher = me.illegalCharPattern.matcher(str)
                        // Text is left untouched only when neither illegalCharPattern nor the
                        // emoji class finds a match; a match of either falls through to the
                        // stripping below.
                        if (!matcher.find()) {
                            val emojiMatcher = Pattern.compile("[\uD83C\uDF00-\uD83D\uDDFF\uD83E\uDD00-\uD83E\uDDFF\uD83D\uDE00-\uD83D\uDE4F\uD83D\uDE80-\uD83D\uDEFF\u2600-\u26FF\u2700-\u27BF\uFE0F\uD83C\uDDE0-\uD83C\uDDFF]")
                                .matcher(str)
                            if (!emojiMatcher.find()) {
                                return
                            }
                        }
                        // Removes each of @ \ / : * ? " < > | first, then every char in the two
                        // ranges of the next pattern.
                        val pureStr = Pattern.compile("[@\\\\/:*?\"<>|]").matcher(str).replaceAll("")
                        val finalStr =
                            Pattern.compile("[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]").matcher(pureStr)
                                .replaceAll("")
                        // setText fires this watcher again, and this inequality check ends that
                        // loop: the second pass either returns early or produces the same string.
                        if (finalStr != str) {
                            me.binding.editText.setText(finalStr)
                        }
                    }
                }
            }
            2 -> {
                val binding = (target as WlanPasswordFragment).binding
                // Because of trim(), input made only of whitespace counts as empty and keeps the
                // button disabled.
                binding.button.isEnabled =
                    binding.input.text.toString().trim().length > 0
            }
            4 -> {
                val me = target as ClearableEditText
                val isNullOrEmpty = editable == null || editable.isEmpty()
                // The clear button shows only while the field both has text and has focus; the
                // start, top and bottom drawables are set to null on every change.
                val drawable: Drawable? = if (isNullOrEmpty || !me.hasFocus()) {
                    null
                } else {
                    me.clearButton
                }
                me.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            }
            5 -> {
                val me = target as LocalSmsLoginFragment
                val b = me.binding
                val button = b.button
                val length = b.input.text?.length ?: 0
                button.isEnabled = length == 11
            }
            6 -> {
                val me = target as EfsCloseFragment
                val binding = me.binding!!
                // Needs an exact match of the resource string with no trimming, so an extra
                // trailing space keeps the button disabled.
                binding.confirmButton.isEnabled = binding.editText.text.toString() == me.getString(
                    R.string.efs_close_input
                )
            }
            7 -> {
                val me = target as EfsLoginFragment
                val binding = me.binding!!
                // More than 5 means at least 6 characters, as counted by getTextLength.
                binding.confirmButton.isEnabled = Helpers.getTextLength(binding.editText) > 5
            }
            else -> {
                (target as SearchFragment).updateSearchState()
            }
        }
    }

    /**
     * Left empty because every check above needs only the finished text.
     */
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
