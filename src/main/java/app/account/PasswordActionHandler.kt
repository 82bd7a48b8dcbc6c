/*
 * Handles taps for a ModifyPwdFragment by mode. Modes 0 and 1 toggle whether etPwd or etConfirm
 * shows its text. Any other mode checks the two entries and, if they pass, hands the password to
 * AsyncActionJob through attachRefreshFragment. The flags passwordVisible and confirmVisible live
 * on the host and are read before being flipped, so they must start in step with each field's
 * initial masking.
 */
package app.account

import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.action.AsyncActionJob
import app.log.LogHelper
import com.dalmerix.cloud.R
import ui.Helpers.getTextLength
import java.util.regex.Pattern

class PasswordActionHandler(
    private val host: ModifyPwdFragment,
    private val mode: Int,
) : (View) -> Unit {
    override fun invoke(action: View) {
        when (mode) {
            0 -> {
                // The eye icon's selected state and passwordVisible flip together. passwordVisible
                // holds the state before this tap, so true means the text was shown and is now
                // masked again.
                host.binding.ivEye.isSelected = !host.binding.ivEye.isSelected
                if (host.passwordVisible) {
                    host.binding.etPwd.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    host.binding.etPwd.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                // Puts the cursor at the end of the text after the transformation change; text!!
                // throws if the field has no Editable.
                host.binding.etPwd.setSelection(host.binding.etPwd.text!!.length)
                host.binding.etPwd.refreshDrawableState()
                host.passwordVisible = !host.passwordVisible
            }

            1 -> {
                // Same toggle as mode 0, for etConfirm and confirmVisible.
                host.binding.ivEyeConfirm.isSelected = !host.binding.ivEyeConfirm.isSelected
                if (host.confirmVisible) {
                    host.binding.etConfirm.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    host.binding.etConfirm.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                host.binding.etConfirm.setSelection(host.binding.etConfirm.text!!.length)
                host.binding.etConfirm.refreshDrawableState()
                host.confirmVisible = !host.confirmVisible
            }

            else -> {
                val psW = host.binding.etPwd.text.toString()
                val psP = host.binding.etConfirm.text.toString()
                // The checks run in order, and the first failure shows its toast: a mismatch, more
                // than 16 characters, no ASCII letter, or no digit. There is no lower length check
                // here; ButtonEnableWatcher2 keeps btnOk disabled below 8 characters.
                if (psW != psP) {
                    LogHelper.showToastRes(R.string.login_set_password_not_match)
                } else if (getTextLength(host.binding.etPwd) > 16) {
                    LogHelper.showToastRes(R.string.me_password_tip)
                } else {
                    val ps = host.binding.etPwd.text.toString()
                    // matches() must cover the whole string, hence the .* on both sides, and only
                    // a-z and A-Z count as letters, so "ä1234567" fails. Example: "abc12345"
                    // passes both patterns, while "abcdefgh" fails the digit test.
                    val p1 = Pattern.compile(".*[a-zA-Z].*")
                    val m1 = p1.matcher(ps)
                    if (!m1.matches()) {
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                        return
                    }
                    val p2 = Pattern.compile(".*\\d.*")
                    val m2 = p2.matcher(ps)
                    if (!m2.matches()) {
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                        return
                    }
                    val pS = host.binding.etPwd.text.toString()

                    // The text read again from etPwd is the same one that passed the checks, and
                    // it is handed to AsyncActionJob, which attachRefreshFragment runs on the
                    // host.
                    host.attachRefreshFragment(null, AsyncActionJob(host, pS, null, 10))
                }
            }
        }
    }
}
