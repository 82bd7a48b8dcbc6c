package app.task

import android.view.View
import app.mime.getAccountKey
import backup.BackupManager
import backup.BackupManager2
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV

/**
 * The enable button of the tip shown when a backup stopped for mobile data or low battery
 * (TipDialogBinder 1 photo backup, 2 WeChat backup): allows backing up in that state from now on
 * ([lowPower]: on low battery, else over mobile data), closes the tip and starts the backup again
 * ([kind] 0 the photo backup, 1 the WeChat backup).
 */
class BackupDialogClickListener(
    private val dialog: CustomDialog,
    private val lowPower: Boolean,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        MMKV.mmkvWithID(getAccountKey()).encode(if (lowPower) "backup_low_power" else "backup_mobile_data", true)
        dialog.dismiss()
        if (kind == 0) BackupManager.resumeBackup(v.context) else BackupManager2.resume(v.context)
    }
}
