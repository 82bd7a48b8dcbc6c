/*
 * Drives the local account form on CreateUserFragment, with the kind fixed at construction
 * choosing the branch. Kinds 0 and 1 flip the masking of the password and confirmation fields and
 * record the new state in the page's visibility flags. Kind 2 validates the form and hands the
 * save to LocalAccountSave or DialogAction through attachRefreshFragment. Any other kind writes
 * the form's values into a request body. Every path returns Unit, and a path that shows a toast
 * attaches nothing.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import ui.getTextLength
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.files2.DialogAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.fade.RequestHelper
import app.log.LogHelper
import app.fade.RequestBuilder
import java.util.Locale
import app.util2.containsEmoji
import app.util2.isLettersAndDigits
import app.util2.isValidPathSegment
import ui.Helpers

class AccountFormHandler(val page: CreateUserFragment, val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                value as View
                val binding = page.binding
                val passwordIcon = binding.passwordIcon as AppCompatImageView
                passwordIcon.isSelected = !passwordIcon.isSelected
                // passwordVisible is read before it is flipped below, so text that is shown now
                // gets masked and masked text gets shown, while the icon's selected state toggles
                // in step.
                if (page.passwordVisible) {
                    (binding.passwordInput as ClearableEditText).transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    (binding.passwordInput as ClearableEditText).transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                val passwordInput = binding.passwordInput as ClearableEditText
                val text: CharSequence = passwordInput.text!!
                // Puts the caret after the last character once the transformation changes, so
                // typing goes on at the end; the text is asserted non-null.
                passwordInput.setSelection(text.length)
                (binding.passwordInput as ClearableEditText).refreshDrawableState()
                // Flipped only after the field was updated from the old value, since flipping it
                // first would invert the masking.
                page.passwordVisible = !page.passwordVisible
            }
            1 -> {
                value as View
                val binding = page.binding

                val confirmIcon = binding.confirmIcon as AppCompatImageView
                confirmIcon.isSelected = !confirmIcon.isSelected
                // Same sequence as the password toggle, driven by confirmVisible and applied to
                // the confirmation field and its icon.
                if (page.confirmVisible) {
                    (binding.confirmInput as ClearableEditText).transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    (binding.confirmInput as ClearableEditText).transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                val confirmInput = binding.confirmInput as ClearableEditText
                val text: CharSequence = confirmInput.text!!
                confirmInput.setSelection(text.length)
                (binding.confirmInput as ClearableEditText).refreshDrawableState()
                page.confirmVisible = !page.confirmVisible
            }
            2 -> {
                value as View
                val binding = page.binding
                // Checks run in a fixed order, and the first failure shows its toast and stops:
                // emoji, then reserved names, then path validity.
                if (containsEmoji((binding.nameInput as ClearableEditText).text.toString())) {
                    LogHelper.showToastRes(R.string.me_local_emoji_error)
                    return Unit
                }
                // Lowercasing with Locale.ROOT makes the match ignore case and the device locale,
                // so "Root" and "ADMIN" are rejected like "root" and "admin".
                if ((binding.nameInput as ClearableEditText).text.toString()
                        .lowercase(Locale.ROOT) == "root"
                ) {
                    LogHelper.showToastRes(R.string.me_local_name_system_error)
                } else if ((binding.nameInput as ClearableEditText).text.toString()
                        .lowercase(Locale.ROOT) == "admin"
                ) {
                    LogHelper.showToastRes(R.string.me_local_name_system_error)
                } else if (!isValidPathSegment((binding.nameInput as ClearableEditText).text.toString())) {
                    LogHelper.showToastRes(R.string.me_local_name_error)
                } else if (page.userName != null) {
                    // With a userName set, the typed name goes to LocalAccountSave; with only a
                    // user set, LocalAccountSave is built from the page alone. Neither path checks
                    // the password.
                    page.attachRefreshFragment(null, LocalAccountSave(
                            page,
                            (binding.nameInput as ClearableEditText).text.toString()
                        ))
                } else if (page.user != null) {
                    page.attachRefreshFragment(null, LocalAccountSave(
                            page
                        ))
                } else {
                    // Reached only when neither userName nor user is set. The password must be 8
                    // to 16 characters, so 8 and 16 pass while 7 and 17 fail. It must also be
                    // letters and digits only and equal the confirmation.
                    val passwordLength = (binding.passwordInput as ClearableEditText).getTextLength()
                    if (8 > passwordLength || passwordLength >= 17) {
                        LogHelper.showToastRes(R.string.login_set_password_too_long)
                        return Unit
                    }
                    if (!isLettersAndDigits((binding.passwordInput as ClearableEditText).text.toString())) {
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                        return Unit
                    }
                    if ((binding.passwordInput as ClearableEditText).text.toString() != (binding.confirmInput as ClearableEditText).text.toString()) {
                        LogHelper.showToastRes(R.string.login_set_password_not_match)
                        return Unit
                    }
                    page.attachRefreshFragment(null, DialogAction(
                            page,
                            null,
                            26
                        ))
                }
            }
            else -> {
                // The fields are read at call time, so the body holds the view model's kid, the
                // name and password as currently typed, and role 0.
                val builder = value as RequestBuilder
                val binding = page.binding
                app.mime.ViewUtils.setJsonBody(
                    builder,
                    *arrayOf(
                        Pair("kid", page.getMainViewModel().kid),
                        Pair("local_account", (binding.nameInput as ClearableEditText).text.toString()),
                        Pair("local_pwd", (binding.passwordInput as ClearableEditText).text.toString()),
                        Pair("role", 0)
                    )
                )
            }
        }

        return Unit
    }
}
