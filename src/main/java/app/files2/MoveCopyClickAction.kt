/*
 * Reacts to the move and copy buttons of a file dialog. Operation 0 is move and every other value
 * is copy. Both log an event, store the current selection in the shared view model and open a
 * destination picker, then clear the selection and dismiss the dialog. The picker depends on the
 * source: sourceType 15 opens FolderSelectFragment rooted at the album. A first selected path
 * containing .efs opens it rooted at the encrypted space's current path, and anything else opens
 * SpaceSelectFragment. The opr argument is 1 for move and 2 for copy.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.os.Bundle
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.filebrowser.FolderSelectFragment
import app.filebrowser.SpaceSelectFragment

class MoveCopyClickAction(
    private val fragment: FileListFragment,
    private val sourceType: Int,
    private val dialog: CustomDialog,
    private val operation: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (operation) {
            0 -> {
                fragment.trackEvent("event_file_move", null)
                // The move type is logged only for a single selection, and larger selections log
                // just the move event.
                if (fragment.getSelectedFiles().size == 1) {
                    // An is_dir of 1 is logged as a folder, and any other value as a file.
                    if (fragment.getSelectedFiles().get(0).is_dir == 1) {
                        fragment.trackEvent("event_file_move_type", mapOf(Pair<String, Any>(
                                "type", "folder")))
                    } else {
                        fragment.trackEvent("event_file_move_type", mapOf(Pair<String, Any>(
                                "type", "file")))
                    }
                }
                val mainViewModel2 = fragment.mainViewModel
                val selectedFiles = fragment.getSelectedFiles()
                // The selection goes into the view model before navigation and before
                // resetSelection runs at the end.
                mainViewModel2.selectedFiles = selectedFiles
                if (sourceType == 15) {
                    val album = fragment.getString(R.string.home_album)
                    // The album root is a FileModel built from the localized album label and an
                    // empty path.
                    val albumModel = FileModel(album, "")
                    val navigator = fragment.hostActivity
                    val arrayList = ArrayList<String>()
                    val opr = Bundle().also {
                        it.putParcelable("path", albumModel)
                        it.putInt("opr", 1)
                    }
                    // An empty folder list is passed along with the root.
                    opr.putStringArrayList("folder", arrayList)
                    navigator.navigateTo(FolderSelectFragment().also { it.arguments = opr })
                } else {
                    // Only the first selected file decides the picker, and get(0) throws if the
                    // selection is empty.
                    if (fragment.getSelectedFiles().get(0).path.contains(".efs")) {
                        val efs = fragment.getString(R.string.file_space_efs)
                        val currentPath = fragment.mainViewModel.currentPath
                        // Unlike the album root, this root carries the view model's current path.
                        val efsModel = FileModel(efs, currentPath)
                        val navigator = fragment.hostActivity
                        val arrayList2 = ArrayList<String>()
                        val opr2 = Bundle().also {
                            it.putParcelable("path", efsModel)
                            it.putInt("opr", 1)
                        }
                        opr2.putStringArrayList("folder", arrayList2)
                        navigator.navigateTo(FolderSelectFragment().also { it.arguments = opr2 })
                    } else {
                        val navigator = fragment.hostActivity
                        // Without an album or encrypted source, no root is given and only opr 1
                        // goes to the space picker.
                        val arguments = Bundle().also { it.putInt("opr", 1) }
                        navigator.navigateTo(SpaceSelectFragment().also { it.arguments = arguments })
                    }
                }
                // The selection is reset and the dialog dismissed only after navigation has been
                // requested.
                fragment.resetSelection()
                dialog.dismiss()
            }
            else -> {
                // Copy mirrors the move branch, but it logs no type event and sends opr 2.
                fragment.trackEvent("event_file_copy", null)
                val mainViewModel3 = fragment.mainViewModel
                val selectedFiles2 = fragment.getSelectedFiles()
                mainViewModel3.selectedFiles = selectedFiles2
                if (sourceType == 15) {
                    val album2 = fragment.getString(R.string.home_album)
                    val albumModel = FileModel(album2, "")
                    val navigator = fragment.hostActivity
                    val arrayList3 = ArrayList<String>()
                    val opr3 = Bundle().also {
                        it.putParcelable("path", albumModel)
                        it.putInt("opr", 2)
                    }
                    opr3.putStringArrayList("folder", arrayList3)
                    navigator.navigateTo(FolderSelectFragment().also { it.arguments = opr3 })
                } else {
                    if (fragment.getSelectedFiles().get(0).path.contains(".efs")) {
                        val efs2 = fragment.getString(R.string.file_space_efs)
                        val currentPath2 = fragment.mainViewModel.currentPath
                        val efsModel = FileModel(efs2, currentPath2)
                        val navigator = fragment.hostActivity
                        val arrayList4 = ArrayList<String>()
                        val opr4 = Bundle().also {
                            it.putParcelable("path", efsModel)
                            it.putInt("opr", 2)
                        }
                        opr4.putStringArrayList("folder", arrayList4)
                        navigator.navigateTo(FolderSelectFragment().also { it.arguments = opr4 })
                    } else {
                        val navigator = fragment.hostActivity
                        val arguments2 = Bundle().also { it.putInt("opr", 2) }
                        navigator.navigateTo(SpaceSelectFragment().also { it.arguments = arguments2 })
                    }
                }
                fragment.resetSelection()
                dialog.dismiss()
            }
        }
    }
}
