/*
 * Routes the two buttons of the storage setting dialog; both dismiss the dialog first, then kind 0
 * starts disk replacement and any other kind goes on to deletion.
 */
package app.storage

import android.view.View

import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class DialogButtonHandler(private val dialog: CustomDialog, private val owner: StorageInfoFragment, private val kind: Int) :
    Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        val it = p1 as View
        when (kind) {
            0 -> {
                dialog.dismiss()
                owner.replaceDisk()
            }

            else -> {
                dialog.dismiss()
                // A system disk with more than two storages opens the switch dialog instead of
                // deleting directly.
                if (owner.storage.is_system_disk == 1 && owner.storages.size > 2) {
                    CustomDialog.show(StorageSettingDialog(owner, 1))
                        .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                } else {
                    owner.deleteStorage(null)
                }
            }
        }
        return Unit
    }

}
