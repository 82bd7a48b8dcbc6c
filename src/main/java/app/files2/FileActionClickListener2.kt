/*
 * Handles one entry of the file action dialog, chosen by the action code: 0 renames, 1 shows
 * details, 2 opens tagging, and anything else opens the file. Every branch dismisses the dialog
 * first. Branches 0 and 1 and the default act only on the first file, so they need a non-empty
 * list.
 */
package app.files2

import android.os.Bundle
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.filebrowser.FileTagFragment
import java.util.ArrayList

class FileActionClickListener2(
    private val fileActionsFragment: FileActionsFragment,
    private val dialog: CustomDialog,
    private val deleteFiles: List<FileModel>,
    private val action: Int,
) : View.OnClickListener {

    /**
     * This form passes action 3, which no branch names, so its clicks fall to the else branch and
     * open deleteFiles[0].
     */
    constructor(
        dialog: CustomDialog,
        fileActionsFragment: FileActionsFragment,
        deleteFiles: List<FileModel>,
    ) : this(fileActionsFragment, dialog, deleteFiles, 3)

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fileActionsFragment.logEvent("event_file_rename", null)
                dialog.dismiss()
                fileActionsFragment.showRenameDialog(deleteFiles[0])
            }

            1 -> {
                fileActionsFragment.logEvent("event_file_attribute", null)
                dialog.dismiss()
                val detailDialog = FileDetailDialog(
                    fileActionsFragment, deleteFiles[0]
                )
                CustomDialog.build()
                    .setCustomView(detailDialog)
                    .setDialogLifecycleCallback(DismissCallback(fileActionsFragment, 1))
                    .setMaskColor(fileActionsFragment.requireContext().getColor(R.color.dialog_mask))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .show()
            }

            2 -> {
                fileActionsFragment.logEvent("event_file_label", null)
                dialog.dismiss()
                // Selection is cleared before navigating. deleteFiles was captured when the
                // listener was built, so the chosen files still reach the tag page.
                fileActionsFragment.resetSelection()
                val data = Bundle()
                // The list is copied into an ArrayList because putParcelableArrayList takes that
                // type. The whole list, not just the first file, goes under the key "file".
                data.putParcelableArrayList("file", ArrayList(deleteFiles))
                fileActionsFragment.navigator.navigate(
                    FileTagFragment().apply { arguments = data },
                )
            }

            else -> {
                dialog.dismiss()
                fileActionsFragment.resetSelection()
                fileActionsFragment.handleFile(deleteFiles[0])
            }
        }
    }
}
