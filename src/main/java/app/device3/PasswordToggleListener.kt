/*
 * Handles three click actions on a ResetLocalFragment's password form. Kinds 0 and 1 toggle the
 * visibility of the password and confirmation fields: each flips its icon's selected state, swaps
 * the transformation method and moves the cursor to the end. Any other kind validates the entered
 * password and starts the reset. Visibility is tracked in fragment.passwordVisible and
 * fragment.confirmVisible, which have to stay in step with the transformation actually applied to
 * each field.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.log.LogHelper
import app.login.ActionRunner
import app.device3.DeviceTaskCoroutine as CloudTaskCoroutine
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import java.util.regex.Pattern
import ui.getTextLength

class PasswordToggleListener(
    private val kind: Int,
    private val fragment: ResetLocalFragment
) : (View) -> Unit {
    /** The screen's form: the fragment first, then the kind. */
    constructor(fragment: ResetLocalFragment, kind: Int) : this(kind, fragment)

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                val binding = fragment.binding!!
                (binding.iconView as View).isSelected = !(binding.iconView as View).isSelected
                // The flag still holds the state from before this click, so true means the field
                // is currently shown and gets masked; the flag itself is inverted only at the end
                // of the branch.
                if (fragment.passwordVisible) {
                    (binding.listView as ClearableEditText).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    (binding.listView as ClearableEditText).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                (binding.listView as ClearableEditText).setSelection((binding.listView as ClearableEditText).text!!.length)
                (binding.listView as ClearableEditText).refreshDrawableState()
                fragment.passwordVisible = !fragment.passwordVisible
            }

            1 -> {
                val binding = fragment.binding!!
                binding.progressView.isSelected = !binding.progressView.isSelected
                // Same toggle as kind 0, applied to the confirmation field, its icon and
                // confirmVisible.
                if (fragment.confirmVisible) {
                    (binding.dirInput as ClearableEditText).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    (binding.dirInput as ClearableEditText).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                (binding.dirInput as ClearableEditText).setSelection((binding.dirInput as ClearableEditText).text!!.length)
                (binding.dirInput as ClearableEditText).refreshDrawableState()
                fragment.confirmVisible = !fragment.confirmVisible
            }

            else -> {
                val binding = fragment.binding!!
                val length = (binding.listView as ClearableEditText).getTextLength()
                // The length must be 8 to 16 inclusive. Both 7 and 17 characters skip every check
                // below and end at the too_long toast.
                if (length in 8..16) {
                    val text = (binding.listView as ClearableEditText).getText().toString()
                    // The password needs at least one ASCII letter and at least one digit. For
                    // example, "abcdefgh" passes this check, fails the digit check and gets the
                    // same contain toast.
                    val compile: Pattern = Pattern.compile(".*[a-zA-Z].*")
                    if (compile.matcher(text).matches()) {
                        val compile2: Pattern = Pattern.compile(".*\\d.*")
                        if (compile2.matcher(text).matches()) {
                            // Password and confirmation are compared as exact strings only after
                            // the format checks pass, so a mismatch is reported only for an
                            // otherwise valid password.
                            if ((binding.listView as ClearableEditText).text.toString() != (binding.dirInput as ClearableEditText).text.toString()) {
                                LogHelper.showToastRes(R.string.login_set_password_not_match)
                                return
                            }
                            // If no app_uuid is stored in the default MMKV yet, ensureAppUuid is
                            // called with an ActionRunner and this click returns without
                            // submitting.
                            val encodeString = MMKV.defaultMMKV().decodeString("app_uuid")
                            if (encodeString == null) {
                                fragment.ensureAppUuid(ActionRunner(26, fragment))
                                return
                            }
                            // Submits the password text through DeviceTaskCoroutine kind 14,
                            // started via attachRefreshFragment on the fragment.
                            fragment.attachRefreshFragment(null, CloudTaskCoroutine(
                                    fragment,
                                    (binding.listView as ClearableEditText).text.toString(),
                                    null,
                                    14
                                ))
                            return
                        }
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                        return
                    }
                    LogHelper.showToastRes(R.string.login_set_password_contain)
                    return
                }
                // Reached only when the length is outside 8 to 16, whether too short or too long.
                LogHelper.showToastRes(R.string.login_set_password_too_long)
            }
        }
    }
}
