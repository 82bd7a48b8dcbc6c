package app.widget

import android.graphics.drawable.Drawable
import android.view.View
import com.dalmerix.cloud.ui.widget.ClearableEditText

/**
 * kind decides how target is cast: 0 needs a ClearableEditText, and 1 and any other value need the
 * types cast below. A mismatched target throws ClassCastException.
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
            1 -> {
                val editText = target as i7.c_2
                editText.s(editText.t())
            }
            else -> {
                val view2 = target as i7.h_2
                view2.l = hasFocus
                view2.p()
                if (!hasFocus) {
                    view2.s(false)
                    view2.m = false
                }
            }
        }
    }
}
