/*
 * Handles every click on the password-change screen of ModifyEfsPwdFragment, with the
 * constructor's index choosing the role. Indices 0, 1 and 2 show or hide the text of the new, old
 * or confirm field. Each one flips the eye icon's selected state and the fragment's matching
 * visibility flag, and keeps the caret at the end of the text. Any other index validates the form:
 * the two new entries must match, lengths must fit the rule chosen by FeatureFlags.isNewPwdRule,
 * and the tip must be at most 16 characters. It then encrypts the old and new passwords with the
 * view model's efsPwdKey and passes modifyEfsPwd to attachRefreshFragment. Every branch
 * dereferences fragment.binding, so clicks must arrive between onCreateView and onDestroyView.
 */
package app.efs

import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.ext.textLength
import app.ext.trimmedText
import app.log.LogHelper
import app.mime.FeatureFlags
import app.util5.getNativeApis
import com.dalmerix.cloud.R
import app.log.LogHelper.Companion.attachRefreshFragment

// index: 0 = new password eye, 1 = old password eye, 2 = confirm password eye, other = submit
class EfsPwdClickAction(val fragment: ModifyEfsPwdFragment, val index: Int) : (View) -> Unit {
    /**
     * The index is fixed when the instance is built, so each instance serves exactly one view and
     * always takes the same branch.
     */
    override fun invoke(view: View) {
        when (index) {
            0 -> {
                val binding = fragment.binding!!
                // The icon state and pwdVisible are flipped separately; they stay in step only
                // while both start unselected and false.
                binding.ivEye.isSelected = !binding.ivEye.isSelected
                // The flag is read before it is flipped at the end of the branch. For example,
                // with pwdVisible false the text is shown in plain form and the flag then becomes
                // true, so the next click masks it again.
                if (fragment.pwdVisible) {
                    fragment.binding!!.etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding!!.etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Swapping the transformation method can move the caret, so the selection is put
                // back after the last character.
                fragment.binding!!.etPwd.setSelection(fragment.binding!!.etPwd.text!!.length)
                fragment.binding!!.etPwd.refreshDrawableState()
                fragment.pwdVisible = !fragment.pwdVisible
            }

            1 -> {
                val binding = fragment.binding!!
                binding.ivEyeOld.isSelected = !binding.ivEyeOld.isSelected
                // Same toggle as index 0, using oldPwdVisible and the old-password field.
                if (fragment.oldPwdVisible) {
                    fragment.binding!!.etOldPwd.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding!!.etOldPwd.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                fragment.binding!!.etOldPwd.setSelection(fragment.binding!!.etOldPwd.text!!.length)
                fragment.binding!!.etOldPwd.refreshDrawableState()
                fragment.oldPwdVisible = !fragment.oldPwdVisible
            }

            2 -> {
                val binding = fragment.binding!!
                binding.ivEyeConfirm.isSelected = !binding.ivEyeConfirm.isSelected
                // Same toggle as index 0, using confirmPwdVisible and the confirm field.
                if (fragment.confirmPwdVisible) {
                    fragment.binding!!.etConfirm.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    fragment.binding!!.etConfirm.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                fragment.binding!!.etConfirm.setSelection(fragment.binding!!.etConfirm.text!!.length)
                fragment.binding!!.etConfirm.refreshDrawableState()
                fragment.confirmPwdVisible = !fragment.confirmPwdVisible
            }

            else -> {
                val binding = fragment.binding!!
                // The value read through trimmedText is both checked against the 16-character
                // limit and sent unchanged to modifyEfsPwd.
                val tip = binding.etTip.trimmedText
                val newPwd = binding.etPwd.text.toString()
                val confirmPwd = binding.etConfirm.text.toString()
                // The match check runs before any length check, so a mismatch is reported even
                // when the lengths are also wrong.
                if (newPwd != confirmPwd) {
                    LogHelper.showToastRes(R.string.login_set_password_not_match)
                    return
                }
                val newLen = binding.etPwd.textLength
                val oldLen = binding.etOldPwd.textLength
                // The confirm length is not checked on its own, because by this point it equals
                // the new password. Under the new rule, 9-character old and new passwords pass.
                // Under the old rule both must be exactly 6, so 7 characters fails.
                val valid = if (FeatureFlags.isNewPwdRule()) {
                    newLen in 6..18 && oldLen in 6..18
                } else {
                    newLen == 6 && oldLen == 6
                }
                if (!valid) {
                    // The hint shown follows the same flag that chose the length rule.
                    LogHelper.showToastRes(if (FeatureFlags.isNewPwdRule()) R.string.efs_new_pwd_hint else R.string.efs_pwd_hint)
                    return
                }
                // A tip of exactly 16 characters is accepted; 17 is rejected.
                if (tip.length > 16) {
                    LogHelper.showToastRes(R.string.efs_tip_too_long)
                    return
                }

                // Throws if efsPwdKey is null. Both passwords are encrypted with the same key and
                // the same rule flag that was used for validation.
                val oldPwdEnc =
                    getNativeApis().nativeEncryptEfsPwd(
                        fragment.mainViewModel.efsPwdKey!!,
                        binding.etOldPwd.text.toString(),
                        FeatureFlags.isNewPwdRule(),
                    )
                val newPwdEnc = getNativeApis().nativeEncryptEfsPwd(
                    fragment.mainViewModel.efsPwdKey!!,
                    binding.etPwd.text.toString(),
                    FeatureFlags.isNewPwdRule()
                )
                // The modify call is wrapped in a lambda, so it runs whenever
                // attachRefreshFragment invokes it. It uses whichever file view model is current
                // at that time.
                fragment.attachRefreshFragment(null, {
                    fragment.mainViewModel.modifyEfsPwd(fragment.mainViewModel.fileViewModelMgr.current, oldPwdEnc, newPwdEnc, tip, fragment)
                })
            }
        }
    }
}
