package app.dialog

import android.app.Dialog
import androidx.fragment.app.FragmentActivity

/** Builds the dialog a screen shows while it works (app.ui2.ImeShiftListener: a LoadingDialog). */
interface ViewStateListener {
    fun createDialog(fragment: FragmentActivity): Dialog
}
