/*
 * Checks text typed into a dialog field when the confirm button is clicked, in one of two modes
 * set by the constructor used. Mode 0 checks a new file name and, if it passes, hands a
 * FileActionJob to the fragment through attachRefreshFragment, with an error handler bound to the
 * hint view. Mode 1 checks a Wi-Fi password against the model's encryption, stores it on the
 * model, closes the dialog and asks WifiSetupFragment to send the configuration. Each failed check
 * shows its message in hintView and goes no further.
 */
package app.files2

import android.view.View
import android.widget.TextView
import app.log.LogHelper
import app.device3.WifiSetupFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import ui.getTrimmedText
import app.files2.ErrorMessageHandler as ErrorTextHandler
import app.util2.isValidFileName
import app.log.LogHelper.Companion.attachRefreshFragment


private fun String.isNameLegal() = isValidFileName(this)

class InputConfirmListener private constructor(
   private val mode: Int, val input: ClearableEditText, val hintView: TextView, val model: Any, val dialog: CustomDialog, val target: Any,  private val dismissOnSave: Boolean
) : View.OnClickListener{

    constructor(input: ClearableEditText, hintView: TextView, target: FileActionsFragment, model: FileModel, dialog: CustomDialog, dismissOnSave: Boolean) : this(0, input, hintView, model, dialog, target, dismissOnSave)
    constructor(input: ClearableEditText, hintView: TextView, model: BleWifiModel, dialog: CustomDialog, target: WifiSetupFragment, dismissOnSave: Boolean) : this(1, input, hintView, model, dialog, target, dismissOnSave)

    override fun onClick(v: View) {
        when(mode){
            0 -> {
                val f = model as FileModel
                val fragment = target as FileActionsFragment
                val newName = input.getTrimmedText()
                // The input is trimmed first, so text made only of spaces counts as blank. The
                // checks run in the order blank, length, legality, leading dot, so a name that
                // fails several shows only the first message.
                if (newName.isEmpty()) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.file_rename_blank)
                    return
                }
                // The limit counts characters of the trimmed text: 64 passes and 65 fails.
                if (newName.length > 64) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.file_rename_too_long)
                    return
                }
                if (!newName.isNameLegal()) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.file_rename_name_error)
                    return
                }
                // The leading-dot check is the only one without a return; the else is what keeps
                // such a name from reaching the job.
                if (newName.startsWith(".")) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.file_rename_start_error)
                } else {
                    // The job receives the trimmed name, and errors it reports are shown in
                    // hintView through ErrorTextHandler.
                    fragment.attachRefreshFragment(null, FileActionJob(f, newName, dialog, dismissOnSave, fragment)
                    ).onError = ErrorTextHandler(hintView, 0)
                }
            }
            else -> {
                val f = model as BleWifiModel
                val fragment = target as WifiSetupFragment
                val pwd = input.getTrimmedText()
                // The minimum of 8 applies to every encryption value, so a 7-character password is
                // always rejected.
                if (pwd.length < 8) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.ble_wifi_pwd_too_short)
                    return
                }
                // Upper limits exist only for wep (16) and psk or psk2 (63); any other encryption
                // value accepts any length of 8 or more.
                if (f.encryption == "wep" && pwd.length > 16) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.ble_wifi_pwd_too_long)
                    return
                }
                if ((f.encryption == "psk" || f.encryption == "psk2") && pwd.length > 63) {
                    hintView.visibility = View.VISIBLE
                    hintView.setText(R.string.ble_wifi_pwd_too_long)
                    return
                }
                // The key is set before dismiss and sendWifiConfig, so the model passed on already
                // carries the trimmed password.
                f.key = pwd
                dialog.dismiss()
                fragment.sendWifiConfig(f, dismissOnSave)
            }
        }

    }

}
