/*
 * Click handler that first dismisses the dialog. For a forced upgrade, it then reports the decline
 * through UpgradeActions. Otherwise it refreshes the local album and, if iv_check is selected,
 * stores the version under "ota_ignore_version" in the default MMKV.
 */
package app.backup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.FwVersionModel
import com.tencent.mmkv.MMKV
import upgrade.UpgradeActions

class UpdateDismissAction(
    val dialog: CustomDialog,
    val forceUpgrade: Boolean,
    val activity: MainFragment,
    val iv_check: AppCompatImageView,
    val version: FwVersionModel
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        dialog.dismiss()
        if (this.forceUpgrade) {
            UpgradeActions.onForcedUpgradeDeclined(activity, null, 15)
        } else {
            activity.refreshLocalAlbum()
            if (iv_check.isSelected) {
                MMKV.defaultMMKV().encode("ota_ignore_version", version.version)
            }
        }
    }
}
