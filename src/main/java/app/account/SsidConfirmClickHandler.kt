/*
 * Handles the two buttons of a name-edit screen: back, and a confirm button that trims the entered
 * text, checks it by the owner's type, and then either submits it or shows a toast.
 */
package app.account

import android.view.View
import app.log.LogHelper
import app.util2.isValidFileName
import app.util2.isValidPathSegment
import com.dalmerix.cloud.R
import ui.getTrimmedText

// id 0: back, otherwise: validate and submit the entered name
class SsidConfirmClickHandler(val owner: NicknameEditFragment, val id: Int) :
    (View) -> Unit {
    override fun invoke(view: View) {
        when (id) {
            0 -> owner.hostActivity.onBackPressed()

            else -> {
                val s = owner.binding.editText.getTrimmedText()

                // Type 2 uses only the path-segment check. Other types reject \ / : * ? " < > |,
                // and type 1 must also pass isValidFileName, so "a:b" is refused whenever the type
                // is not 2.
                if (owner.type == 2) {
                    if (isValidPathSegment(s)) {
                        owner.submitName(s)
                    } else {
                        LogHelper.showToastRes(R.string.device_wlan_ssid_error)
                    }
                } else {
                    if ((owner.type == 1 && !isValidFileName(s))
                        || s.contains('\\') || s.contains('/') || s.contains(':') || s.contains('*') || s.contains(
                            '?'
                        ) || s.contains('"') || s.contains('<') || s.contains('>') || s.contains('|')
                    ) {
                        LogHelper.showToastRes(R.string.me_modify_nickname_format)
                    } else {
                        owner.submitName(s)
                    }
                }
            }
        }
    }
}
