/*
 * Binds the shared "more" dialog layout for an album tag page so that only the close and download
 * actions remain. The rename, delete, date and divider views are hidden. The header shows the
 * tag's cover image, name and item count from `fragment.albumTag`. Download closes the dialog
 * before it starts the album download through AlbumUtils. The content view's bottom padding
 * follows the dialog root's safe-inset bottom, so the buttons stay clear of the system bars.
 */
package app.album.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import app.mime.loadImageWithScale
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

class AlbumMoreDialog2(private val fragment: AlbumTagFragment) :
    OnBindView<CustomDialog>(R.layout.dialog_more_album) {

    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<ImageView>(R.id.btn_close)
            .setOnClickListener { dialog.dismiss() }
        v.findViewById<TextView>(R.id.tv_rename).isGone = true
        v.findViewById<TextView>(R.id.tv_delete).isGone = true
        v.findViewById<TextView>(R.id.tv_date).isGone = true
        v.findViewById<View>(R.id.divider).isGone = true
        val tvDownload = v.findViewById<TextView>(R.id.tv_download)
        val ivIcon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val tvName = v.findViewById<TextView>(R.id.tv_name)
        val tvCount = v.findViewById<TextView>(R.id.tv_count)
        tvDownload.setOnClickListener {
            dialog.dismiss()
            AlbumUtils.downloadAlbum(fragment)
        }
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener { insets ->
            v.setPadding(0, 0, 0, insets.bottom)
        }
        // The grey empty-album drawable is passed as the fallback image for the cover URL.
        loadImageWithScale(ivIcon, fragment.albumTag.pubUrl,
            R.drawable.ic_album_empty_grey
        )
        tvName.text = fragment.albumTag.tagName
        // The count goes into a formatted string resource rather than being shown as a bare
        // number.
        tvCount.text = fragment.getString(R.string.home_album_contain, fragment.albumTag.count)
    }
}
