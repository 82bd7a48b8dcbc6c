package app.dialog.listener

import android.view.View
import androidx.core.os.bundleOf

/**
 * The cloud-phone action sheet's title icons: 0 rename (the card list answers "action" with
 * rename = true by opening its rename dialog), 1 close.
 */
class ActionSheetClickListener(private val sheet: TelriBexActionSheet, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (index == 0) {
            sheet.parentFragmentManager.setFragmentResult("action", bundleOf("rename" to true))
        }
        sheet.dismissAllowingStateLoss()
    }
}
