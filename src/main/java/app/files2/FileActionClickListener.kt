/*
 * Handles a click on a file action that sends the current selection to a destination picker. The
 * two constructors take the same values and differ only in argument order, which sets mode. Mode 0
 * opens the folder picker with opr 1, and only for the listed types. Mode 1 logs a copy event and
 * opens a picker with opr 2. Each path that navigates first saves the selection as pendingFiles,
 * then closes the dialog and resets the selection.
 */
package app.files2

import android.view.View
import androidx.core.os.bundleOf
import app.filebrowser.FolderSelectFragment
import app.filebrowser.SpaceSelectFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

class FileActionClickListener : View.OnClickListener {
    val type: Int

    val mode: Int
    val fragment: FileActionsFragment
    val dialog: CustomDialog

    /**
     * The order (type, fragment, dialog) gives mode 0.
     */
    constructor(type: Int, fragment: FileActionsFragment, dialog: CustomDialog) {
        this.type = type
        this.fragment = fragment
        this.dialog = dialog
        this.mode = 0
    }

    /**
     * The order (fragment, type, dialog) gives mode 1, so swapping arguments at a call site
     * changes what a click does.
     */
    constructor(fragment: FileActionsFragment, type: Int, dialog: CustomDialog) {
        this.fragment = fragment
        this.type = type
        this.dialog = dialog
        this.mode = 1
    }

    override fun onClick(view: View) {
        if (mode == 0) {
            // In mode 0 any type outside the list, such as 20, is ignored entirely and the dialog
            // stays open.
            if (listOf(14, 15, 16, 17, 18, 19).contains(type)) {
                fragment.mainViewModel.pendingFiles = fragment.selectedFiles
                val model = FileModel(fragment.getString(R.string.home_album), "")
                val bundle = bundleOf("path" to model, "opr" to 1)
                bundle.putStringArrayList("folder", ArrayList())
                val target = FolderSelectFragment()
                target.arguments = bundle
                fragment.navigator.push(target)
                dialog.dismiss()
                fragment.resetSelection()
            }
        } else {
            fragment.logEvent("event_file_copy", null)
            fragment.mainViewModel.pendingFiles = fragment.selectedFiles
            // The selection must not be empty, because its first item is read. Only that first
            // path is checked, so a selection whose first file ends in .efs sends every file to
            // the efs space at efsPath.
            if (fragment.selectedFiles[0].path.endsWith(".efs")) {
                val model = FileModel(
                    fragment.getString(R.string.file_space_efs),
                    fragment.mainViewModel.efsPath
                )
                val bundle = bundleOf("path" to model, "opr" to 2)
                bundle.putStringArrayList("folder", ArrayList())
                val target = FolderSelectFragment()
                target.arguments = bundle
                fragment.navigator.push(target)
            } else if (listOf(14, 15, 16, 17, 18, 19).contains(type)) {
                val model = FileModel(fragment.getString(R.string.home_album), "")
                val bundle = bundleOf("path" to model, "opr" to 2)
                bundle.putStringArrayList("folder", ArrayList())
                val target = FolderSelectFragment()
                target.arguments = bundle
                fragment.navigator.push(target)
            } else {
                // Non-efs files of other types go to the space picker, which gets no starting
                // path.
                val target = SpaceSelectFragment()
                target.arguments = bundleOf("opr" to 2)
                fragment.navigator.push(target)
            }
            dialog.dismiss()
            fragment.resetSelection()
        }
    }
}
