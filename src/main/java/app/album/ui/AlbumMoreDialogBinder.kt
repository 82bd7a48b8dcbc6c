/*
 * Fills the bottom "more" dialog of an album detail screen. The close button dismisses the dialog,
 * and download is the only action wired. The header shows the avatar, name and sample count of
 * owner.model. Rename, hide and delete stay in the layout but are hidden on every bind.
 */
package app.album.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.mime.loadAvatar
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

class AlbumMoreDialogBinder(private val owner: AlbumDetailFragment) : OnBindView<CustomDialog>(R.layout.dialog_more_person) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val btnClose = v.findViewById<ImageView>(R.id.btn_close)
        btnClose.setOnClickListener(DismissDialogListener(dialog, 0))
        
        val tvDownload = v.findViewById<TextView>(R.id.tv_download)
        val tvRename = v.findViewById<TextView>(R.id.tv_rename)
        val tvHide = v.findViewById<TextView>(R.id.tv_hide)
        val tvDelete = v.findViewById<TextView>(R.id.tv_delete)
        val ivIcon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val tvName = v.findViewById<TextView>(R.id.tv_name)
        val tvCount = v.findViewById<TextView>(R.id.tv_count)
        
        tvRename.setVisibility(View.GONE)
        tvHide.setVisibility(View.GONE)
        tvDelete.setVisibility(View.GONE)
        
        tvDownload.setOnClickListener(SortDialogClickListener(dialog, owner, 1))
        
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 8))

        val album = owner.model
        loadAvatar(ivIcon, album.pubUrl)
        
        // album.samples is formatted into the home_album_contain string as its argument.
        tvCount.setText(owner.getString(R.string.home_album_contain, album.samples))
        tvName.setText(album.name)
    }
}
