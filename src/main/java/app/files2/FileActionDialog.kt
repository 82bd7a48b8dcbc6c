/*
 * Binds the file-action sheet shown for one file. Each action row is looked up once and handed,
 * with type, to ActionItemsBinder inside a coroutine on the fragment's lifecycleScope. Click
 * actions are attached to the same rows right after that launch. The binder is tied to the
 * fragment's lifecycle rather than the dialog's, and the rows get their listeners whether or not
 * the binder has finished.
 */
package app.files2

import app.files2.FileActionHandler as FileClickAction
import app.files2.CustomDialogClickListener as CacheDownloadAction
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import app.mime.ViewUtils.setOnClickAction
import kotlinx.coroutines.launch

class FileActionDialog(
    private val fragment: FileActionsFragment,
    private val type: Int,
    private val position: Int,
    private val path: String,
) : OnBindView<CustomDialog>(R.layout.dialog_file_action) {
    override fun onBind(dialog: CustomDialog, v: View) {
        // llAlbum holds the ll_rename row; below, it is the row given action code 10.
        val llAlbum = v.findViewById<LinearLayout>(R.id.ll_rename)
        val llAddAlbum = v.findViewById<LinearLayout>(R.id.ll_add_album)
        val llSend = v.findViewById<LinearLayout>(R.id.ll_send)
        val llRestore = v.findViewById<LinearLayout>(R.id.ll_restore)
        val llDeleteImmediate = v.findViewById<LinearLayout>(R.id.ll_delete_immediate)
        val llMove = v.findViewById<LinearLayout>(R.id.ll_move)
        val llDownload = v.findViewById<LinearLayout>(R.id.ll_download)
        val llDelete = v.findViewById<LinearLayout>(R.id.ll_delete)
        val llDecrypt = v.findViewById<LinearLayout>(R.id.ll_decrypt)
        val llShare = v.findViewById<LinearLayout>(R.id.ll_share)
        val llCopyTo = v.findViewById<LinearLayout>(R.id.ll_copy_to)
        val llMore = v.findViewById<LinearLayout>(R.id.ll_more)

        // Adjusts which action items are shown for the current file type
        fragment.lifecycleScope.launch {
            ActionItemsBinder(
                fragment,
                llRestore,
                llDeleteImmediate,
                llMove,
                llDownload,
                llDelete,
                llShare,
                llMore,
                llSend,
                llDecrypt,
                type,
                llCopyTo,
                llAddAlbum,
                llAlbum
            ).bind()
        }

        // Rows that share FileClickAction differ only in the number passed, which selects the
        // action taken on click.
        setOnClickAction(llAddAlbum, FileClickAction(fragment, 8))
        setOnClickAction(llAlbum, FileClickAction(fragment, 10))
        // Move and copy share MoveCopyClickAction and the dialog; the last argument is 0 for the
        // ll_move row and 1 for the ll_copy_to row.
        setOnClickAction(llMove, MoveCopyClickAction(fragment, type, dialog, 0))
        setOnClickAction(llCopyTo, MoveCopyClickAction(fragment, type, dialog, 1))
        setOnClickAction(llDecrypt, EncryptionClickAction(0, fragment, dialog))
        setOnClickAction(llSend, FileClickAction(fragment, 11))
        setOnClickAction(llDownload, FileClickAction(fragment, 4))
        setOnClickAction(llRestore, FileClickAction(fragment, 5))
        setOnClickAction(llDelete, FileClickAction(fragment, 6))
        setOnClickAction(llShare, FileClickAction(fragment, 7))
        setOnClickAction(llDeleteImmediate, FileClickAction(fragment, 9))
        // Only the ll_more row gets position and path, through the class imported as
        // CacheDownloadAction.
        setOnClickAction(llMore, CacheDownloadAction(fragment, type, position, path))
    }
}
