package app.backup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalmerix.cloud.bean.AppVersionModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV
import upgrade.UpgradeActions

/**
 * The cancel button of the app update dialog. A required update (upgradeRules 2) can only be
 * turned down by leaving the session; otherwise the dialog closes, and with "don't remind me" ticked
 * this version is not offered again.
 */
class AppUpdateCancelAction(
    val dialog: CustomDialog,
    val iv_check: AppCompatImageView,
    val version: AppVersionModel,
    val fragment: MainFragment
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        dialog.dismiss()
        if (version.upgradeRules == 2) {
            UpgradeActions.onForcedUpgradeDeclined(fragment, null, if (fragment.mainViewModel.isLocal) 15 else 14)
        } else if (iv_check.isSelected) {
            MMKV.defaultMMKV().encode("app_ignore_version", version.version)
        }
    }
}
