/*
 * Keeps a kind code, fixed at construction, that decides which sink call dispatch makes. It also
 * supplies a LoadingDialog for a FragmentActivity and shifts a view up by half the IME height
 * while the keyboard is shown. The inset logic matches BleEnableListener, so a change to one does
 * not reach the other.
 */
package app.ui2

import android.app.Dialog
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity as r0_2
import app.dialog.ViewStateListener
import app.neterror.StateListener
import app.util4.ActionArg
import app.util4.ActionSink
import app.util4.ActionSource
import app.widget.LoadingDialog

class ImeShiftListener(private val kind: Int) :
    ViewStateListener, StateListener, OnApplyWindowInsetsListener, ActionSource {

    /**
     * Only kind 4 forwards arg to confirm. Every other value, including 0 and negative values,
     * calls reset and drops arg. flag is never read.
     */
    override fun dispatch(sink: ActionSink, arg: ActionArg, flag: Boolean) {
        when(kind){
            4 -> sink.confirm(arg)
            else -> sink.reset()
        }
    }

    override fun createDialog(fragment: r0_2): Dialog {
        return LoadingDialog(fragment)
    }

    /**
     * For example, a 400 px keyboard gives translationY -200f, and it returns to 0 once the IME is
     * hidden.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            val q = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            view.translationY = -q / 2f
        } else {
            view.translationY = 0f
        }
        return insets
    }

}
