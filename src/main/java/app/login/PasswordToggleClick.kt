/*
 * Toggles an EditText between masked and visible password text when its eye icon is clicked. The
 * icon's selected state is the only record of which mode is active.
 */
package app.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView

class PasswordToggleClick(
    @JvmField
    val icon: ImageView,
    @JvmField
    val editText: EditText,
    @JvmField
    val variant: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Both variant values run the same steps.
        when (variant) {
            0 -> {
                val icon = this.icon
                val editText = this.editText
                // Selected means visible. The state flips before it is read, so a first click on
                // an unselected icon reveals the text.
                icon.isSelected = !icon.isSelected
                if (!icon.isSelected) {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                editText.setSelection(editText.text.length)
                editText.refreshDrawableState()
            }
            else -> {
                val icon = this.icon
                val editText = this.editText
                icon.isSelected = !icon.isSelected
                if (!icon.isSelected) {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                editText.setSelection(editText.text.length)
                editText.refreshDrawableState()
            }
        }
    }
}
