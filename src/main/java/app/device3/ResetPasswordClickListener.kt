/*
 * Handles three clicks on the local admin setup screen, chosen by type. Codes 0 and 1 toggle
 * whether the password field and the confirm field show plain text, flipping the fragment's
 * pwdVisible or confirmVisible together with the icon's selected state. Any other code checks the
 * text in dirInput and the two password fields in order, and stops at the first failure with a
 * toast. When every check passes, it calls ensureCertificate if MMKV holds no "app_uuid", and
 * otherwise launches LocalSetAdminTask directly.
 */
package app.device3

import app.util2.isLettersAndDigits
import app.util2.isValidPathSegment
import app.util2.containsEmoji
import ui.getTextLength
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.log.LogHelper
import app.login.ActionRunner
import app.device3.LocalSetAdminTask as SuspendTask2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.tencent.mmkv.MMKV
import app.util2.CommonUtils
import ui.Helpers

class ResetPasswordClickListener(private val activity: LocalSetAdminFragment, private val type: Int) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        when (type) {
            0 -> {
                val iconView = activity.binding.iconView as AppCompatImageView
                iconView.isSelected = !iconView.isSelected
                // Both branches flip the flag; the branch only chooses the transformation, masking
                // visible text again or showing masked text through
                // HideReturnsTransformationMethod.
                activity.pwdVisible = if (activity.pwdVisible) {
                    (activity.binding.editText as ClearableEditText).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    !activity.pwdVisible
                } else {
                    (activity.binding.editText as ClearableEditText).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    !activity.pwdVisible
                }
                val editText = activity.binding.editText as ClearableEditText
                // Puts the cursor back at the end of the input after the switch; text!! throws if
                // the field has no text.
                editText.setSelection(editText.text!!.length)
                (activity.binding.editText as ClearableEditText).refreshDrawableState()
            }
            1 -> {
                val listView = activity.binding.listView as AppCompatImageView
                listView.isSelected = !listView.isSelected
                // Same toggle as type 0, applied to nameInput and driven by confirmVisible and the
                // listView icon.
                activity.confirmVisible = if (activity.confirmVisible) {
                    (activity.binding.nameInput as ClearableEditText).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    !activity.confirmVisible
                } else {
                    (activity.binding.nameInput as ClearableEditText).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    !activity.confirmVisible
                }
                val nameInput = activity.binding.nameInput as ClearableEditText
                nameInput.setSelection(nameInput.text!!.length)
                (activity.binding.nameInput as ClearableEditText).refreshDrawableState()
            }
            else -> {
                // The name is compared in lower case, so "Root" and "ADMIN" are rejected just like
                // "root" and "admin".
                if (containsEmoji((activity.binding.dirInput as ClearableEditText).text.toString())) {
                    LogHelper.showToastRes(R.string.me_local_emoji_error)
                } else if ((activity.binding.dirInput as ClearableEditText).text.toString().lowercase() == "root") {
                    LogHelper.showToastRes(R.string.me_local_name_system_error)
                } else if ((activity.binding.dirInput as ClearableEditText).text.toString().lowercase() == "admin") {
                    LogHelper.showToastRes(R.string.me_local_name_system_error)
                } else if (!isValidPathSegment((activity.binding.dirInput as ClearableEditText).text.toString())) {
                    LogHelper.showToastRes(R.string.me_local_name_error)
                } else {
                    val passwordLength = (activity.binding.editText as ClearableEditText).getTextLength()
                    // Only lengths 8 to 16 pass. Both 7 and 17 fail and show the same toast.
                    if (passwordLength < 8 || passwordLength >= 17) {
                        LogHelper.showToastRes(R.string.login_set_password_too_long)
                        return
                    }
                    // Runs only after the length check passes, so an out-of-range password never
                    // reaches this check.
                    if (isLettersAndDigits((activity.binding.editText as ClearableEditText).text.toString()).not()) {
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                        return
                    }
                    // The two fields are compared as plain strings, so differences in case or
                    // spacing count as a mismatch.
                    if ((activity.binding.editText as ClearableEditText).text.toString() != (activity.binding.nameInput as ClearableEditText).text.toString()) {
                        LogHelper.showToastRes(R.string.login_set_password_not_match)
                        return
                    }
                    // With no stored "app_uuid", the fragment's ensureCertificate is called with
                    // ActionRunner code 25 and the task is not launched here.
                    if (MMKV.defaultMMKV().decodeString("app_uuid") == null) {
                        activity.ensureCertificate(ActionRunner(25, activity))
                    } else LogHelper.launchScope(activity, null, SuspendTask2(activity, null), 7)
                }
            }

        }
    }
}
