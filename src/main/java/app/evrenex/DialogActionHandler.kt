/*
 * Runs dialog and navigation actions for WifiConfigFragment as one function object, with kind
 * choosing the action. Kinds 0 to 2 perform their action and return Unit. Any other kind ignores
 * its argument and returns a red ColoredClickableSpan.
 */
package app.evrenex

import app.account.DialogBinder
import app.account.DialogDismissListener
import app.login.DialogBinder3
import app.socket2.Device
import app.span.ColoredClickableSpan

import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class DialogActionHandler(
    private val owner: WifiConfigFragment,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                owner.navigator.onBackPressed()
            }

            1 -> {
                CustomDialog.show(DialogBinder(owner, 9, '\u0000'))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
            }

            2 -> {
                // Kind 2 needs its argument to be a Device, and any other value fails this cast.
                val device = value as Device
                CustomDialog.show(DialogBinder3(owner, device))
                    .setDialogLifecycleCallback(DialogDismissListener(owner, 12))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
            }

            else -> {
                return ColoredClickableSpan(owner.requireAppContext().getColor(R.color.red), null, null, 6)
            }
        }
        return Unit
    }
}
