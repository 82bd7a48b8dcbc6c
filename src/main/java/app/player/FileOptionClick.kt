/*
 * Click handler for entries of the player's file-options dialog, each mode acting on one
 * FileModel. Most modes dismiss the dialog first and then open a follow-up menu, toggle
 * favourites, ask about deletion, share or download, confirm a moveToEfs, open EfsActivity or move
 * the file. The deletion flow and the moveToEfs flow hand their outcome to FileOperationCallback
 * modes 0 and 1.
 */
package app.player

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import app.account.CallbackAdapter as RequestTask
import app.files2.BaseFragment
import app.files2.FileActionsFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.efs.EfsActivity
import app.log.LogHelper

class FileOptionClick(
    val dialog: CustomDialog,
    val fragment: VideoPlayerFragment,
    val fileModel: FileModel,
    val mode: Int,
) : (Any?) -> Any {
    /**
     * The two secondary constructors differ only in parameter order: fileModel, dialog, fragment
     * selects mode 3, and fileModel, fragment, dialog selects mode 1.
     */
    constructor(
        fileModel: FileModel,
        dialog: CustomDialog,
        fragment: VideoPlayerFragment,
    ) : this(dialog, fragment, fileModel, 3)

    constructor(
        fileModel: FileModel,
        fragment: VideoPlayerFragment,
        dialog: CustomDialog,
    ) : this(dialog, fragment, fileModel, 1)

    override fun invoke(p1: Any?): Any {
        val view = p1 as View
        when (mode) {
            0 -> {
                dialog.dismiss()
                fileModel.let {
                    fragment.moreDialog =
                        if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            fragment.showMoreMenuLandscape(it)
                        } else {
                            fragment.showMoreMenuPortrait(it)
                        }
                }
            }

            1 -> {
                // The dialog is passed on without being dismissed. The cast requires the fragment
                // to also be a FileActionsFragment; otherwise it throws ClassCastException.
                if (fileModel.is_favorites == 1) {
                    (fragment as FileActionsFragment).removeFromFavorites(
                        listOf(fileModel),
                        dialog,
                    )
                } else {
                    (fragment as FileActionsFragment).addToFavorites(
                        listOf(fileModel),
                        dialog,
                    )
                }
            }

            2 -> {
                dialog.dismiss()
                fragment.showDeleteDialog(
                    listOf(fileModel),
                    FileOperationCallback(
                        fragment,
                        fileModel,
                        0,
                    ),
                )
            }

            3 -> {
                if (fileModel.isLocal){
                    dialog.dismiss()
                    (fragment as FileActionsFragment).shareFile(fileModel.path)
                }else{
                    // Remote files over 100 * 1024 * 1024 = 104857600 bytes are refused with a
                    // toast and the dialog stays open. A 150 MiB file stops here, while a 50 MiB
                    // one is downloaded.
                    if (fileModel.size > 100 * 1024 * 1024) {
                        LogHelper.showToastRes(R.string.file_cache_size_limit)
                    } else {
                        dialog.dismiss()
                        (fragment as FileActionsFragment).startDownload(
                            fileModel,
                            true,
                            RequestTask(3, fragment),
                        )
                    }
                }
            }

            4 -> {
                dialog.dismiss()
                // The tip dialog's result goes to FileOperationCallback mode 1, which calls
                // moveToEfs only when the result is true.
                BaseFragment.showLaterTipDialog(
                    fragment,
                    R.string.efs_move_tip,
                    null,
                    null,
                    FileOperationCallback(
                        fragment,
                        fileModel,
                        1,
                    ),
                    6,
                )
            }

            5 -> {
                dialog.dismiss()
                // The list is stored before startActivity, so it is already in place when
                // EfsActivity starts.
                fragment.mainViewModel.internalSpaces =
                    listOf(fileModel)
                fragment.startActivity(
                    Intent(
                        fragment.requireAppContext(),
                        EfsActivity::class.java,
                    ),
                )
            }

            else -> {
                dialog.dismiss()
                (fragment as FileActionsFragment).moveFiles(
                    listOf(fileModel),
                    false,
                )
            }
        }
        return Unit
    }
}
