package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.log.LogHelper
import app.login.ActionRunner
import app.web.CloudTaskCoroutine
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
                binding.iconView.isSelected = !binding.iconView.isSelected
                // The new mode is chosen from the flag before it flips, so a visible password
                // becomes masked and vice versa. The icon's selected state toggles in step.
                if (fragment.passwordVisible) {
                    binding.editText.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    binding.editText.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                // The cursor is put back at the end after the transformation changes, so typing
                // continues after the last character.
                binding.editText.setSelection(binding.editText.text!!.length)
                binding.editText.refreshDrawableState()
                fragment.passwordVisible = !fragment.passwordVisible
            }

            1 -> {
                val binding = fragment.binding!!
                // This is the same toggle as kind 0, applied to the confirmation field and its own
                // flag.
                binding.listView.isSelected = !binding.listView.isSelected
                if (fragment.confirmVisible) {
                    binding.dirInput.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                } else {
                    binding.dirInput.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }
                binding.dirInput.setSelection(binding.dirInput.text!!.length)
                binding.dirInput.refreshDrawableState()
                fragment.confirmVisible = !fragment.confirmVisible
            }

            else -> {
                val binding = fragment.binding!!
                val length = binding.editText.getTextLength()
                // Checks run in a fixed order: length 8 to 16 inclusive, at least one letter, at
                // least one digit, both fields equal, then the stored app_uuid. The first failing
                // check shows its toast and stops.
                if (length in 8..16) {
                    val text = binding.editText.getText().toString()
                    // The leading and trailing .* let the letter appear anywhere in the text.
                    val compile: Pattern = Pattern.compile(".*[a-zA-Z].*")
                    if (compile.matcher(text).matches()) {
                        val compile2: Pattern = Pattern.compile(".*\\d.*")
                        if (compile2.matcher(text).matches()) {
                            if (binding.editText.text.toString() != binding.dirInput.text.toString()) {
                                LogHelper.showToastRes(R.string.login_set_password_not_match)
                                return
                            }
                            val encodeString = MMKV.defaultMMKV().decodeString("app_uuid")
                            // Without a stored app_uuid, no request is sent in this pass.
                            // ensureAppUuid is handed an ActionRunner instead.
                            if (encodeString == null) {
                                fragment.ensureAppUuid(ActionRunner(26, fragment))
                                return
                            }
                            fragment.attachRefreshFragment(null, CloudTaskCoroutine(
                                    fragment,
                                    binding.editText.text.toString(),
                                    null,
                                    14
                                ))
                            return
                        }
                        LogHelper.showToastRes(R.string.login_set_password_contain)
                        return
                    }
                    // A missing letter and a missing digit share the same message.
                    LogHelper.showToastRes(R.string.login_set_password_contain)
                    return
                }
                // Any length outside 8..16 reaches here, whether too short or too long.
                LogHelper.showToastRes(R.string.login_set_password_too_long)
            }
        }
    }
}
