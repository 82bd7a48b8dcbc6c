/*
 * Handles clicks on the password screen: back, a visibility toggle that switches the field between
 * masked and plain text, and a confirm button that checks length and content before starting the
 * submit job. The toggle reads WlanPasswordFragment.passwordVisible and then flips it, so that
 * field must match what the input currently shows.
 */
package app.account

import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.action.AsyncActionJob
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import java.util.regex.Pattern
import ui.getTextLength

// id 0: back, 1: toggle password visibility, otherwise: validate and submit the password
class WlanPasswordClickHandler(val fragment: WlanPasswordFragment, val id: Int) :
    (View) -> Unit {
    override fun invoke(view: View) {
        when (id) {
            0 -> fragment.hostActivity.onBackPressed()
            1 -> {
                fragment.binding.apply {
                    val eyeIcon = e as AppCompatImageView
                    eyeIcon.isSelected = !eyeIcon.isSelected
                    val editText = c as ClearableEditText
                    // The choice uses the state from before the flip at the end: visible text
                    // becomes masked, and masked text becomes plain.
                    if (fragment.passwordVisible) {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    } else {
                        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                    // Puts the cursor back at the end after the transformation change; text!!
                    // throws if the field has no text object.
                    editText.setSelection(editText.text!!.length)
                    editText.refreshDrawableState()
                }
                fragment.passwordVisible = !fragment.passwordVisible
            }

            else -> {
                var text: String
                fragment.binding.apply {
                    val editText = c as ClearableEditText
                    // Lengths from 8 to 32 inclusive pass. A 7-character entry stops at the first
                    // toast and a 33-character one at the second.
                    if (editText.getTextLength() < 8) {
                        LogHelper.showToastRes(R.string.device_wlan_password_too_long)
                    } else if (editText.getTextLength() > 32) {
                        LogHelper.showToastRes(R.string.device_wlan_password_too_long)
                    } else {
                        text = editText.text.toString()
                        // Both patterns must match the whole text, so the entry needs at least one
                        // ASCII letter and one digit. "abcdefg1" passes, while "abcdefgh" fails
                        // the digit check.
                        var pattern = Pattern.compile(".*[a-zA-Z].*")
                        if(pattern.matcher(text).matches()){
                            pattern = Pattern.compile(".*\\d.*")
                            if (pattern.matcher(text).matches()) {
                                // The job receives the fragment, the current text and code 13.
                                fragment.attachRefreshFragment(null, AsyncActionJob(fragment, editText.text.toString(),null,13))
                            } else {
                                LogHelper.showToastRes(R.string.login_set_password_contain)
                            }
                        }else {
                            LogHelper.showToastRes(R.string.login_set_password_contain)
                        }
                    }
                }
            }
        }
    }

}
