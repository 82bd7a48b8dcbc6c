/*
 * A click callback that dismisses the given popup window; every mode value does the same dismiss.
 */
package app.album.ui

import android.view.View
import android.widget.PopupWindow

class DismissPopupClick(
    val window: PopupWindow,
    val mode: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (mode) {
            0 -> window.dismiss()
            1 -> window.dismiss()
            else -> window.dismiss()
        }
    }
}
