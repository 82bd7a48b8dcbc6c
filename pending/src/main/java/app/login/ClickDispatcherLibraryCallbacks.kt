package app.login

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.input.ClearTextDelegate
import app.input.IconClickDelegate
import app.input.PasswordToggleDelegate

/**
 * Library repeat, kept out of the build: R8 merged click listeners of the app's bundled material library
 * into ClickDispatcher as its actions 5 (a date picker's button) and 13-15 (the text field end-icon
 * delegates: clear text, icon click, password toggle). No app code constructs ClickDispatcher with
 * these actions; the served material library holds this code itself.
 */
internal class ClickDispatcherLibraryCallbacks(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            5 -> {
                (target as com.google.android.material.datepicker.p).g()
                throw NullPointerException()
            }
            13 -> {
                val editTextDialogX = target as ClearTextDelegate
                val inputDialog = editTextDialogX.editText
                // Without an edit text, nothing is cleared and refresh is skipped.
                if (inputDialog != null) {
                    inputDialog.text?.clear()
                    editTextDialogX.refresh()
                    return
                }
                return
            }
            14 -> (target as IconClickDelegate).onIconClick()
            15 -> {
                val textBoxDialog = target as PasswordToggleDelegate
                val etContent = textBoxDialog.editText
                if (etContent != null) {
                    // Swapping the transformation method can move the cursor, so the selection end
                    // is saved first and restored afterwards. A negative value means no selection
                    // and is not restored.
                    val selectionEnd = etContent.selectionEnd
                    // Masked text becomes visible. Any other state, including no method at all,
                    // becomes masked.
                    if (textBoxDialog.editText?.transformationMethod is PasswordTransformationMethod) {
                        textBoxDialog.editText!!.transformationMethod = null
                    } else {
                        textBoxDialog.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        textBoxDialog.editText!!.setSelection(selectionEnd)
                    }
                    textBoxDialog.refresh()
                    return
                }
                return
            }
        }
    }
}
