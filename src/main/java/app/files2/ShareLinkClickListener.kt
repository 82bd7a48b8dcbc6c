package app.files2

import android.view.View
import android.widget.RadioGroup
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton

/**
 * The share dialog's buttons (dialog_share): kind 0 creates the link and copies it, 1 creates it
 * and opens the system share sheet; the 7-day choice and the code switch go with the request
 * (ShareOrLogoutCoroutine.share).
 */
class ShareLinkClickListener(
    private val group: RadioGroup,
    private val root: View,
    private val fragment: FileActionsFragment,
    private val dialog: CustomDialog,
    private val code: SwitchButton,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val expire = group.checkedRadioButtonId == R.id.rb_seven
        val withCode = code.isChecked
        LogHelper.launchSafely(fragment) {
            ShareOrLogoutCoroutine().share(fragment, expire, withCode, kind == 1, dialog, this)
        }
    }
}
