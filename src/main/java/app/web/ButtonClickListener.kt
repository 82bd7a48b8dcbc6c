package app.web

import android.view.View
import com.dalmerix.cloud.ui.activity.SplashActivity
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * Buttons of the policy dialogs built by PolicyDialogBinder: 0 exit and 1 agree in the
 * confirmation, 2 disagree and 3 agree in the first-use dialog.
 */
class ButtonClickListener(
    private val dialog: CustomDialog,
    private val activity: SplashActivity,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        when (code) {
            0 -> activity.finish()
            2 -> activity.showPolicyDialog(0)
            else -> activity.agree()
        }
    }
}
