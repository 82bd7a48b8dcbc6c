/*
 * Handles the option rows of an album detail bottom dialog, picked by the action code. Every
 * branch first dismisses the dialog. Each branch then does one of these: saves display settings,
 * checks storage permission, opens the filter dialog, confirms deletion or hides the keyboard.
 * Where a follow-up step is needed, it passes AlbumPageActions with a code as the callback.
 */
package app.album.ui

import android.view.View
import android.widget.ImageView
import app.account.DialogDismissListener
import app.files2.showLaterTipDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class DialogOptionClickHandler(
    private val dialog: CustomDialog,
    private val host: AlbumDetailFragment2,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Save the display settings and reload
                dialog.dismiss()
                // put takes the value first and the key second, and both settings are stored
                // before reload runs.
                host.getKvStore().put(host.showType, "gallery_show_type")
                host.getKvStore().put(host.sortType, "gallery_sort_type")

                
                val binding = host.binding!!
                val spinnerView = binding.spinnerView as ImageView
                // Any non-zero showType gives the highlighted sort icon; 0 gives the plain one.
                val resId = if (host.showType != 0) R.drawable.ic_sort_highlight_60 else R.drawable.ic_sort
                spinnerView.setImageResource(resId)
                
                host.reload()
            }
            1 -> {
                dialog.dismiss()
                host.checkStoragePermission(AlbumPageActions(host, 7))
            }
            2 -> {
                dialog.dismiss()
                // The filter dialog gets DialogDismissListener with code 8 for its lifecycle
                // events.
                CustomDialog.show(AlbumFilterDialogBinder(1, host))
                    .setDialogLifecycleCallback(DialogDismissListener(host, 8))
                    .setMaskColor(host.requireContext().getColor(R.color.dialog_mask))
            }
            3 -> {
                dialog.dismiss()
                host.showLaterTipDialog(
                    message = R.string.home_album_delete_message,
                    title = R.string.home_album_delete,
                    callback = AlbumPageActions(host, 6)
                )
            }
            else -> {
                dialog.dismiss()
                host.hideKeyboard()
            }
        }
    }
}
