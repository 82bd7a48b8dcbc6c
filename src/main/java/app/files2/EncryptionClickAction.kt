/*
 * Handles taps in the encryption flow for the fragment's selected files. Action 0 stores the
 * selection in the shared view model and opens SpaceSelectFragment with opr 3. It then clears the
 * selection and dismisses the dialog. Any other action expects a Boolean and does nothing unless
 * that Boolean is true. It then chooses between moving the files at once, navigating, or first
 * opening the encrypted space, as the branch comment describes.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.os.Bundle
import com.kongzue.dialogx.dialogs.CustomDialog
import app.filebrowser.SpaceSelectFragment
import app.log.LogHelper
import app.filebrowser.EfsPages as CollectionUtils
import app.log.LogHelper.Companion.attachRefreshFragment

class EncryptionClickAction(
    private val action: Int,
    private val fragment: FileListFragment,
    private val dialog: CustomDialog?
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        val currentAction = this.action
        when (currentAction) {
            0 -> {
                fragment.trackEvent("event_file_encryption", null)
                val mainViewModel = fragment.mainViewModel
                val selectedFiles = fragment.getSelectedFiles()
                mainViewModel.selectedFiles = selectedFiles
                val navigator = fragment.hostActivity
                val opr = Bundle().also {
                    it.putInt("opr", 3)
                }
                navigator.navigateTo(SpaceSelectFragment().also {
                    it.arguments = opr
                })
                fragment.resetSelection()
                val customDialog = this.dialog
                // This branch needs a non-null dialog because it dismisses with !!, while the
                // other branch dismisses with ?. instead.
                customDialog!!.dismiss()
            }
            else -> {
                // The cast throws if o is not a Boolean, and false leaves everything unchanged,
                // the dialog included.
                if (o as Boolean) {
                    val selectedFiles = fragment.getSelectedFiles()
                    val currentPath = fragment.mainViewModel.currentPath
                    // With a non-empty current path the move task runs directly. An empty path
                    // while syncing navigates instead. With no destination yet, the space's status is
                    // read as the tile reads it: then the login, or its set-up. An empty path otherwise
                    // uses the FileMoveTask overload that takes the fragment first.
                    if (currentPath.length > 0) {
                        fragment.attachRefreshFragment(null,
                                FileMoveTask(selectedFiles, fragment, dialog, null), 0x7)
                    } else if (fragment.mainViewModel.syncing) {
                        val mainViewModel2 = fragment.mainViewModel
                        mainViewModel2.selectedFiles = selectedFiles
                        fragment.hostActivity.start(CollectionUtils.rangeOf(0, 6))
                        val customDialog2 = this.dialog
                        customDialog2?.dismiss()
                        fragment.resetSelection()
                    } else if (fragment.mainViewModel.efsPath.isEmpty()) {
                        fragment.mainViewModel.selectedFiles = selectedFiles
                        LogHelper.launchScope(fragment) {
                            val setUp = fragment.mainViewModel.openInnerEfs(true)
                            // If opening the space leaves the view model syncing, the whole action
                            // runs again with the same argument and checks the branches from the
                            // top once more. Otherwise the value returned by openInnerEfs is
                            // started as the next screen.
                            if (fragment.mainViewModel.syncing) this@EncryptionClickAction.invoke(o) else {
                                dialog?.dismiss()
                                fragment.resetSelection()
                                fragment.hostActivity.start(setUp)
                            }
                        }
                    } else {
                        fragment.attachRefreshFragment(null,
                                FileMoveTask(fragment, selectedFiles, dialog, null), 0x7)
                    }
                }
            }
        }
    }
}
