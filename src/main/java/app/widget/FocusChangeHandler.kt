package app.widget

import android.graphics.drawable.Drawable
import android.view.View
import com.dalmerix.cloud.ui.widget.ClearableEditText

/**
 * kind decides how target is cast: 0 needs a ClearableEditText (its clear button follows the focus).
 * Kinds 1 and any other value (the material text field's end-icon delegates) stand in
 * FocusChangeHandlerLibraryCallbacks.kt.
 */
class FocusChangeHandler(val kind: Int, val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val editText = target as ClearableEditText
                if (!hasFocus) {
                    // Losing focus clears every relative compound drawable, not just the clear
                    // button.
                    editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                } else {
                    // 有内容且获得焦点时才显示清除按钮
                    val text = editText.text
                    val clearButton: Drawable? =
                        if (!text.isNullOrEmpty() && editText.hasFocus()) editText.clearButton else null
                    editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearButton, null)
                }
            }
        }
    }
}
