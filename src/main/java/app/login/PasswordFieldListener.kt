/*
 * Handles clicks on SetPwdFragment's set-password screen. Kind 0 toggles masking of the password
 * field, kind 1 toggles the confirm field, and any other kind validates both fields and starts the
 * job that submits the password. Each toggle flips a selected state on an icon view and a boolean
 * on the owner. The icon, the transformation method and the flag stay in step only while nothing
 * else changes them.
 */
package app.login

import app.binding.FragmentDlnaAccessBinding
import ui.Helpers
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.action.AsyncActionJob
import app.log.LogHelper
import com.dalmerix.cloud.R
import ui.getTextLength
import app.util2.isLettersAndDigits
import app.util2.isValidFileName
import app.util2.CommonUtils
class PasswordFieldListener(val owner: SetPwdFragment, val kind: Int) : Function1<View, Unit> {
    
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                owner.binding.progressView.isSelected = !owner.binding.progressView.isSelected
                // The flag is read before it is flipped at the end of this branch: when it is true
                // the field gets masked and the flag becomes false, so the next click unmasks.
                if (owner.passwordHidden) {
                    owner.binding.editText.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    owner.binding.editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Moves the cursor back to the end after the transformation method is swapped;
                // text!! throws if the field has no text object.
                owner.binding.editText.setSelection(owner.binding.editText.text!!.length)
                owner.binding.editText.refreshDrawableState()
                owner.passwordHidden = !owner.passwordHidden
            }
            1 -> {
                (owner.binding.titleBar as View).isSelected = !(owner.binding.titleBar as View).isSelected
                if (owner.confirmHidden) {
                    (owner.binding.container as ClearableEditText).transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    (owner.binding.container as ClearableEditText).transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                (owner.binding.container as ClearableEditText).setSelection((owner.binding.container as ClearableEditText).text!!.length)
                // Same pattern as kind 0, applied to the confirm field and its own confirmHidden
                // flag.
                owner.binding.container.refreshDrawableState()
                owner.confirmHidden = !owner.confirmHidden
            }
            else -> {
                // The checks run in order and only the first failing one shows a toast. For
                // example, mismatched fields report the mismatch even when the password is also
                // too short.
                val pwd = owner.binding.editText.text.toString()
                if (pwd != (owner.binding.container as ClearableEditText).text.toString()) {
                    LogHelper.showToastRes(R.string.login_set_password_not_match)
                } else if (Helpers.getTextLength(owner.binding.editText) < 8) {
                    LogHelper.showToastRes(R.string.login_set_password_too_long)
                } else if (!isValidFileName(owner.binding.editText.text.toString())) {
                    LogHelper.showToastRes(R.string.login_set_password_invalid)
                } else if (!isLettersAndDigits(owner.binding.editText.text.toString())) {
                    LogHelper.showToastRes(R.string.login_set_password_contain)
                } else {
                    // Only when every check passes is an AsyncActionJob started with the password,
                    // kind 1 and no loading dialog.
                    owner.attachRefreshFragment(null, AsyncActionJob(owner, owner.binding.editText.text.toString(), null, 1))
                }
            }
        }
    }
}

/** fragment_set_pwd's password field (et_pwd, in the binding's listView slot). */
private val FragmentDlnaAccessBinding.editText get() = listView as ClearableEditText
