/*
 * Turns clicks on the EFS password screen into actions chosen by the index that EfsPwdFragment
 * gives each listener. Indices 0 to 2 toggle view selection and password masking, and update the
 * fragment's flags and its action button. Any other index validates the input, then hands the
 * natively encrypted password and the tip to SuspendTask2 through Helpers.attachRefreshFragment.
 * Every branch needs fragment.binding, which exists only between onCreateView and onDestroyView.
 */
package app.efs

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.login.SuspendTask2
import app.mime.FeatureFlags
import ui.Helpers as EditTextUtils
import app.util5.getNativeApis
import com.dalmerix.cloud.R
import ui.Helpers
import app.log.LogHelper

class EfsPwdClickListener(
    val fragment: EfsPwdFragment,
    val index: Int,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (index) {
            0 -> {
                // The button is recomputed here because toggling the selection changes no text, so
                // EnableButtonWatcher would not fire.
                fragment.binding!!.thirdImage.setSelected(!fragment.binding!!.thirdImage.isSelected)
                fragment.binding!!.actionButton.setEnabled(fragment.isInputValid())
            }

            1 -> {
                fragment.binding!!.firstImage.setSelected(!fragment.binding!!.firstImage.isSelected)
                val et = fragment.binding!!.secondEdit
                // passwordHidden starts false, so the first click unmasks secondEdit and sets the
                // flag to true; the next click masks the field again.
                if (fragment.passwordHidden) {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance())
                } else {
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                }
                val pwd = et.getText()!!
                // Puts the caret back at the end after the transformation method changes.
                et.setSelection(pwd.length)
                et.refreshDrawableState()
                fragment.passwordHidden = !fragment.passwordHidden
            }

            2 -> {
                fragment.binding!!.secondImage.setSelected(!fragment.binding!!.secondImage.isSelected)
                val et = fragment.binding!!.firstEdit
                if (fragment.confirmHidden) {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance())
                } else {
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                }
                val pwd = et.getText()!!
                et.setSelection(pwd.length)
                et.refreshDrawableState()
                fragment.confirmHidden = !fragment.confirmHidden
            }

            else -> {
                val binding = fragment.binding!!
                val tip = EditTextUtils.getTrimmedText(binding.thirdEdit)
                val pwd = binding.secondEdit.getText().toString()
                val confirmPwd = binding.firstEdit.getText().toString()
                // The first check that fails shows a toast and returns before anything is
                // encrypted or sent.
                if (pwd != confirmPwd) {
                    LogHelper.showToastRes(R.string.login_set_password_not_match)
                    return
                }
                val pwdLength = EditTextUtils.getTextLength(binding.secondEdit)
                // For example, a 12-character password passes when the flag is on, where 6 to 18
                // inclusive is allowed, but fails when the flag is off, where only exactly 6
                // passes.
                val validLength = if (FeatureFlags.isEFS4Key()) {
                    pwdLength in 6..18
                } else {
                    pwdLength == 6
                }
                if (!validLength) {
                    LogHelper.showToastRes(if (FeatureFlags.isEFS4Key()) R.string.efs_new_pwd_hint else R.string.efs_pwd_hint)
                    return
                }

                // 提示问题限制最多为 16 个字符
                if (tip.length > 16) {
                    LogHelper.showToastRes(R.string.efs_tip_too_long)
                    return
                }
                val pwdMd5 = binding.secondEdit.getText().toString()
                println("xxx enableEfs select:${fragment.selectMode}")
                // kid!! throws when mainViewModel has no kid; pwdMd5 is the same secondEdit text
                // that was compared above.
                val content =
                    getNativeApis().nativeEncryptEfsPwd(fragment.mainViewModel.kid!!, pwdMd5, FeatureFlags.isEFS4Key())
                val suspendTask = SuspendTask2(fragment, content, tip, null, 28)
                Helpers.attachRefreshFragment(fragment, baseActivity = null, suspendTask)
            }
        }
    }
}
