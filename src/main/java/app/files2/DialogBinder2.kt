/*
 * Binds one of three dialog layouts, and the public constructor that is used decides which: a
 * name-entry dialog for a FileModel, a firmware version dialog and a Wi-Fi password dialog. Each
 * constructor fixes mode and layout. onBind then casts the untyped fragment and value fields back
 * to the types that constructor accepted, so the mode and the stored objects must match or a
 * ClassCastException follows. Both text-entry modes send the typed value to InputConfirmListener
 * for checking and launch a job on the owning fragment's lifecycleScope with the text field.
 */
package app.files2

import app.files2.FocusDelayCoroutine as InputFocusJob
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import app.account.ButtonEnableWatcher
import app.account.DialogActionHandler
import app.backup.MainFragment
import app.backup.ToggleSelectClickListener
import app.backup.UpdateDismissAction
import app.device3.WifiSetupFragment
import app.evrenex.PasswordToggleListener
import app.mime.formatFileSize
import app.mime.formatSize
import app.mime.formatDate as formatTimestamp
import app.mime.setOnClickAction
import app.socket.ActionClickListener
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FwVersionModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

// For the firmware dialog, [fragment] holds the version model and [value] the fragment.
class DialogBinder2 private constructor(private val mode: Int, private val dismissOnSave: Boolean, private val fragment: Any, private val value: Any, layoutId: Int) :
    OnBindView<CustomDialog>(layoutId)
{
    constructor(fragment: FileActionsFragment, model: FileModel, dismissOnSave: Boolean) : this(0 , dismissOnSave, fragment, model,
        R.layout.dialog_create_dir
    )
    constructor(dismissOnSave: Boolean, model: FwVersionModel, fragment: MainFragment) : this(1 , dismissOnSave, model, fragment,
        R.layout.dialog_fw_update
    )
    constructor(fragment: WifiSetupFragment, model: BleWifiModel, dismissOnSave: Boolean) : this(2 , dismissOnSave, fragment, model,
        R.layout.dialog_input_password
    )
    /**
     * Modes 0 and 1 return early, so every other mode, 2 included, falls through to the password
     * branch at the end.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        if(mode == 0){
            val btnCreate = v.findViewById<Button>(R.id.btn_ok)
            val tvError = v.findViewById<TextView>(R.id.tv_error)
            val etInput = v.findViewById<ClearableEditText>(R.id.et)
            etInput.addTextChangedListener(ButtonEnableWatcher(btnCreate, etInput, 4))
            val btnCancel = v.findViewById<Button>(R.id.btn_cancel)
            val f = fragment as FileActionsFragment
            btnCancel.setOnClickListener(FileOperationClickListener(dialog, f))
            val m = value as FileModel
            // dismissOnSave is forwarded to InputConfirmListener, which passes it to the job it
            // starts once the name passes its checks.
            btnCreate.setOnClickListener(InputConfirmListener(etInput, tvError, f, m, dialog, dismissOnSave))
            // The job is launched in the fragment's lifecycleScope, so it is cancelled with the
            // fragment's lifecycle, not with the dialog.
            f.lifecycleScope.launch(block = InputFocusJob(etInput, f, 1))
            return
        }
        if(mode == 1){
            val versionModel = fragment as FwVersionModel
            val tvDate = v.findViewById<TextView>(R.id.tv_ota_date)
            val tvSize = v.findViewById<TextView>(R.id.tv_ota_size)
            val tvVersion = v.findViewById<TextView>(R.id.tv_ota_version)
            val tvContent = v.findViewById<TextView>(R.id.tv_ota_content)
            val ivCheck = v.findViewById<AppCompatImageView>(R.id.iv_check)
            val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
            // With dismissOnSave set, the cancel button is relabelled with btn_exit_login, and the
            // same flag also reaches both click handlers below.
            if(dismissOnSave){
                btnCancel.setText(R.string.btn_exit_login)
            }
            val m = value as MainFragment
            btnCancel.setOnClickAction(UpdateDismissAction(dialog, dismissOnSave, m, ivCheck, versionModel))
            val btnOk = v.findViewById<View>(R.id.btn_ok)
            btnOk.setOnClickAction(DialogActionHandler(dialog, m, versionModel, dismissOnSave))
            val check = v.findViewById<View>(R.id.rl_check)
            // The rl_check row toggles ivCheck, the same image that UpdateDismissAction receives
            // for the cancel button.
            check.setOnClickAction(ToggleSelectClickListener(ivCheck, 1))
            tvDate.text = formatTimestamp(versionModel.publish_date * 1000, "yyyy-MM-dd")
            tvSize.text = formatSize(versionModel.size)
            // The version is shown with a V prefix, so 1.2.3 displays as V1.2.3.
            tvVersion.text = "V${versionModel.version}"
            tvContent.text = versionModel.description
            return
        }
        // showPassword is a mutable box so that PasswordToggleListener can keep and flip one flag
        // across clicks.
        val showPassword = Ref.BooleanRef()
        val btnSave = v.findViewById<Button>(R.id.btn_ok)
        val etPwd = v.findViewById<ClearableEditText>(R.id.et)
        val ivShow = v.findViewById<AppCompatImageView>(R.id.iv_eye)
        val tvError = v.findViewById<TextView>(R.id.tv_error)
        etPwd.addTextChangedListener(ButtonEnableWatcher(btnSave, etPwd, 10))

        ivShow.setOnClickListener(PasswordToggleListener(showPassword, etPwd, ivShow, 1))
        val btnCancel = v.findViewById<Button>(R.id.btn_cancel)
        val f = fragment as WifiSetupFragment
        btnCancel.setOnClickListener(ActionClickListener(dialog, 16, f))
        val m = value as BleWifiModel
        // This InputConfirmListener constructor takes the model before the dialog and the
        // fragment, the reverse of the order used by the file-name constructor in mode 0.
        btnSave.setOnClickListener(InputConfirmListener(etPwd, tvError, m, dialog, f, dismissOnSave))
        // Unlike mode 0, the password field gets PasswordInputJob rather than InputFocusJob, again
        // in the fragment's lifecycleScope.
        f.lifecycleScope.launch(block = PasswordInputJob(etPwd, f, 25))
    }
}
