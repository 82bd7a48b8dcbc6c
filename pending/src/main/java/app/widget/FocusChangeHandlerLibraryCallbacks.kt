// FocusChangeHandler's kinds 1 and else, moved out of app/widget/FocusChangeHandler.kt unchanged:
// the material library's text-field end-icon delegates (clear-text and dropdown icons follow the
// focus; R8 names i7.c_2 / i7.h_2) that R8 merged into the app's focus listener. The served
// material jar holds them; no app code constructs these kinds (stay_out.txt).
package app.widget

import android.view.View

class FocusChangeHandlerLibraryCallbacks(val kind: Int, val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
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
