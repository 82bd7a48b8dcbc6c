/*
 * Toggles a password field between masked and plain text when the icon is clicked. The shared flag
 * records whether the text is currently shown. When the flag is true, the text is masked and the
 * icon deselected; when false, the text is revealed and the icon selected. The flag then flips.
 * Holding the flag in a Ref lets whoever created it read the same value.
 */
package app.evrenex

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.dalmerix.cloud.ui.widget.ClearableEditText

import kotlin.jvm.internal.Ref

class PasswordToggleListener(
    private val visibility: Ref.BooleanRef,
    private val editText: ClearableEditText,
    private val toggleIcon: AppCompatImageView,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (visibility.element) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    toggleIcon.setSelected(false)
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    toggleIcon.setSelected(true)
                }
                // Puts the cursor after the last character; kind 0 uses position 0 when the text
                // is null.
                editText.setSelection(editText.getText()?.length ?: 0)
                editText.refreshDrawableState()
                // The flag is flipped last, so the branch above acts on the state from before this
                // click.
                visibility.element = !visibility.element
            }

            else -> {
                if (visibility.element) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    toggleIcon.setSelected(false)
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    toggleIcon.setSelected(true)
                }
                // Other kinds need non-null text, because !! throws otherwise.
                editText.setSelection(editText.getText()!!.length)
                editText.refreshDrawableState()
                visibility.element = !visibility.element
            }
        }
    }
}
