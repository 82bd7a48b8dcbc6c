/*
 * Maps a numeric kind to one click action for StorageConfirmFragment: kinds 0 and 1 build a blue
 * clickable span, 2 goes back through the host activity, 3 opens a custom dialog with a dismiss
 * listener and a mask color, and any other value builds a red span.
 */
package app.storage

import app.account.DialogBinder
import app.account.DialogDismissListener
import app.span.ColoredClickableSpan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class ClickHandler(
    private val fragment: StorageConfirmFragment,
    private val kind: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any = when (kind) {
        0, 1 -> ColoredClickableSpan(fragment.requireContext().getColor(R.color.blue))
        2 -> {
            fragment.hostActivity.onBackPressed()
            Unit
        }
        3 -> {
            CustomDialog.show(DialogBinder(fragment, 7, 0.toByte()))
                .setDialogLifecycleCallback(DialogDismissListener(fragment, 3))
                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            Unit
        }
        else -> ColoredClickableSpan(fragment.requireAppContext().getColor(R.color.red))
    }
}
