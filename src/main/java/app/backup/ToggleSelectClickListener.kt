/*
 * Click handler that flips iv_check's selected state. Both branches of type do the same thing.
 */
package app.backup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class ToggleSelectClickListener(val iv_check: AppCompatImageView, val type: Int) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        when (type) {
            0 -> iv_check.isSelected = !iv_check.isSelected
            else -> iv_check.isSelected = !iv_check.isSelected
        }
    }
}
