/*
 * Reports a denial when a permission dialog closes: after the base dismiss handling, if the shared
 * BooleanRef is still false, the callback receives false. Mode 0 invokes it through a
 * RequestAction cast and any other mode calls it directly.
 */
package app.files2

import app.login.RequestAction
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import kotlin.jvm.internal.Ref

class DialogDismissCallback(
    private val state: Ref.BooleanRef,
    private val callback: Function1<Boolean, Any?>,
    private val mode: Int
) : DialogLifecycleCallback<CustomDialog>() {
    override fun onDismiss(dialog: CustomDialog) {
        if (mode == 0) {
            super.onDismiss(dialog)
            if (!state.element) {
                (callback as RequestAction)(false)
            }
        } else {
            super.onDismiss(dialog)
            if (!state.element) {
                callback(false)
            }
        }
    }
}
