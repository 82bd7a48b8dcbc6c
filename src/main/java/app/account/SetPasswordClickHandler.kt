/*
 * Handles clicks on the password-change screen, with the constructor's action code choosing the
 * job. Codes 0, 1 and 2 each flip one icon's selected state and switch one field between masked
 * and plain text, keeping a visibility flag on the fragment in step. Any other code checks the
 * typed password and, if it passes, hands an async task to the fragment through
 * attachRefreshFragment.
 */
package app.account

import ui.Helpers
import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.dalmerix.cloud.R
import app.log.LogHelper
import java.util.regex.Pattern
import app.action.AsyncActionJob
import app.login.SuspendTask2
import ui.getTextLength
class SetPasswordClickHandler(private val fragment: ModifyLocalPasswordFragment, private val action: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (action) {
            0 -> {
                val host = fragment.binding
                val srcIcon = host.moreIcon
                srcIcon.isSelected = srcIcon.isSelected.not()
                // The flag holds the state from before this click: true means the field is shown,
                // so it gets masked now, and the flag is flipped only at the end of the branch.
                if (fragment.newPasswordVisible) {
                    fragment.binding.secondEdit.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding.secondEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text; the text must not be null or the !! throws.
                fragment.binding.secondEdit.setSelection(fragment.binding.secondEdit.text!!.length)
                fragment.binding.secondEdit.refreshDrawableState()
                fragment.newPasswordVisible = fragment.newPasswordVisible.not()
                return
            }
            1 -> {
                val host = fragment.binding
                val srcIcon = host.clearIcon
                srcIcon.isSelected = srcIcon.isSelected.not()
                if (fragment.confirmVisible) {
                    fragment.binding.thirdEdit.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding.thirdEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                fragment.binding.thirdEdit.setSelection(fragment.binding.thirdEdit.text!!.length)
                fragment.binding.thirdEdit.refreshDrawableState()
                fragment.confirmVisible = fragment.confirmVisible.not()
                return
            }
            2 -> {
                val host = fragment.binding
                val srcIcon = host.searchIcon
                srcIcon.isSelected = srcIcon.isSelected.not()
                if (fragment.oldVisible) {
                    fragment.binding.firstEdit.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding.firstEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                fragment.binding.firstEdit.setSelection(fragment.binding.firstEdit.text!!.length)
                fragment.binding.firstEdit.refreshDrawableState()
                fragment.oldVisible = fragment.oldVisible.not()
                return
            }
            else -> {
                // The value read as the new password comes from thirdEdit and must equal
                // firstEdit; a mismatch shows a toast and stops.
                val newPass = fragment.binding.thirdEdit.text.toString()
                val confirm = fragment.binding.firstEdit.text.toString()
                if (newPass != confirm) {
                    LogHelper.showToastRes(R.string.login_set_password_not_match)
                    return
                }
                val length = Helpers.getTextLength(fragment.binding.thirdEdit)
                // Accepted lengths run from 8 to 16: a 7-character entry fails the first test and
                // a 17-character one the second, with the same toast.
                if (length < 8 || length >= 17) {
                    LogHelper.showToastRes(R.string.login_set_password_too_long)
                    return
                }
                // matches() needs the whole string to fit, so the surrounding .* let the letter
                // sit anywhere; "abcdefgh" passes here but fails the digit check below.
                if (!Pattern.compile(".*[a-zA-Z].*").matcher(newPass).matches()) {
                    LogHelper.showToastRes(R.string.login_set_password_contain)
                    return
                }
                if (!Pattern.compile(".*\\d.*").matcher(newPass).matches()) {
                    LogHelper.showToastRes(R.string.login_set_password_contain)
                    return
                }
                // With no localUser, secondEdit is read as the old password and passed with the
                // new one to SuspendTask2; otherwise AsyncActionJob gets only the fragment.
                if (fragment.localUser == null) {
                    val oldPass = fragment.binding.secondEdit.text.toString()
                    fragment.attachRefreshFragment(null, SuspendTask2(fragment, oldPass, newPass, null, 3))
                    return
                }
                fragment.attachRefreshFragment(null, AsyncActionJob(fragment, null, 9))
                return
            }
        }
    }
}
