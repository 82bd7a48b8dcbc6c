/*
 * Supplies the click actions and link spans of LocalUserFragment, with the branch chosen by a type
 * code fixed at construction. Types 0 and 1 branch on user.role. For role 1 they open a screen
 * with no user, and for any other role they pass the current user. Type 2 shows a custom dialog.
 * Types 3 and above return a red clickable span, and the remaining branches return Unit.
 */
package app.account

import android.os.Bundle
import app.device3.UserFragmentFactory
import app.account.ModifyLocalPasswordFragment as RegisterFragment
import app.span.ColoredClickableSpan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class UserActionHandler(private val owner: LocalUserFragment, private val type: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (type) {
            0 -> {
                val fragment = owner
                if (fragment.user.role == 1) {
                    // For role 1 the new screen gets the progress text and mode 1 instead of a
                    // user.
                    fragment.hostActivity.start(UserFragmentFactory.newInstance(null, fragment.binding.progressText.text.toString(), 1))
                } else {
                    // Only this path is started for a result, under request code 1000, which the
                    // fragment's result handling must match.
                    fragment.startForResult(UserFragmentFactory.newInstance(fragment.user, null, 2), 1000)
                }
            }
            1 -> {
                val fragment = owner
                if (fragment.user.role == 1) {
                    val b = Bundle().apply {
                        // Role 1 still stores an explicit null under "user", so the key is present
                        // but holds no user.
                        putSerializable("user", null)
                    }
                    fragment.hostActivity.start(RegisterFragment().apply {
                        arguments = b
                    })
                } else {
                    val user = fragment.user
                    fragment.hostActivity.start(RegisterFragment().apply {
                        val b = Bundle().apply {
                            putSerializable("user", user)
                        }
                        arguments = b
                    })
                }
            }
            2 -> {
                val fragment = owner
                // DialogBinder type 4 supplies the content, DialogDismissListener type 1 follows
                // the dialog's lifecycle, and the mask takes its colour from dialog_mask.
                CustomDialog.show(DialogBinder(fragment, false, 4)).setDialogLifecycleCallback(DialogDismissListener(fragment, 1)).setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }
            3 -> {
                return ColoredClickableSpan(owner.requireContext().getColor(R.color.red))
            }
            else -> {
                return ColoredClickableSpan(owner.requireContext().getColor(R.color.red))
            }
        }
        return Unit
    }
}
