package app.repeat

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalmerix.cloud.R

/**
 * 底部对话框监听器
 *
 */
class BottomSheetShowListener() : DialogInterface.OnShowListener{
    /** The sheets pass their own number (RepeatDaysSheet 1, TelriBexActionSheet 2, UpgradeSheetFragment 3); every sheet is shown the same way. */
    constructor(@Suppress("UNUSED_PARAMETER") kind: Int) : this()

    /**
     * Assumes the dialog is a BottomSheetDialog; any other dialog throws ClassCastException.
     */
    override fun onShow(dialog: DialogInterface) {
        val sheetDialog = dialog as BottomSheetDialog
        val bottomSheet = sheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
    }
}

/** RepeatDaysSheet names the listener SheetShowListener. */
typealias SheetShowListener = BottomSheetShowListener
