package com.dalmerix.cloud

import androidx.fragment.app.Fragment
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.PopTip

/**
 * A notice a screen ([owner]) shows about [message] (the remote access screen's failures): with
 * [isButton] a dialog the user closes with OK, else a tip at the bottom of the screen that goes by
 * itself (the only placement the callers ask for: [bottomGravity]).
 */
class ExtendedDialog(
    owner: Fragment,
    private val message: String?,
    private val isButton: Boolean = true,
    bottomGravity: Boolean = true,
) {
    fun show(fragment: Fragment) {
        val text = message ?: fragment.getString(R.string.app_unknown_error)
        if (isButton) {
            MessageDialog.show(null, text, fragment.getString(R.string.btn_known))
        } else {
            PopTip.show(text)
        }
    }
}
