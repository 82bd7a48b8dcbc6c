package androidx.core.view.inputmethod

import android.graphics.Rect
import android.view.View
import com.kongzue.dialogx.interfaces.OnSafeInsetsChangeListener

/**
 * The bottom dialogs' safe-inset listener (one per dialog, told apart by [kind]): the dialog's
 * content view keeps a bottom padding equal to the safe inset, so it stays clear of the system bar.
 */
class a(private val view: View, private val kind: Int) : OnSafeInsetsChangeListener {
    override fun onChange(insets: Rect) {
        view.setPadding(0, 0, 0, insets.bottom)
    }
}
