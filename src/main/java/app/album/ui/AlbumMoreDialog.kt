/*
 * Fills the album "more" dialog: it binds the close, download, rename and delete actions, then
 * shows the album's cover, name, creation date and item count. Each action click goes through an
 * AlbumMenuClick that carries the dialog, the owning AlbumFragment and the album, and differs only
 * by an integer selector.
 */
package app.album.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.getName
import com.dalmerix.cloud.bean.getPubUrl
import com.dalmerix.cloud.bean.getCreateDate
import com.dalmerix.cloud.bean.getImageCount
import com.dalmerix.cloud.bean.getVideoCount
import app.login.DialogDismissListener
import app.mime.formatDateTime
import app.mime.loadImageWithScale

class AlbumMoreDialog(
    private val album: AlbumModel,
    private val listener: AlbumFragment
) : OnBindView<CustomDialog>(R.layout.dialog_more_album) {
    override fun onBind(
        dialog: CustomDialog,
        v: View
    ) {
        v.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 23))
        val tvDownload = v.findViewById<TextView>(R.id.tv_download)
        val tvRename = v.findViewById<TextView>(R.id.tv_rename)
        val tvDelete = v.findViewById<TextView>(R.id.tv_delete)
        val ivIcon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val tvName = v.findViewById<TextView>(R.id.tv_name)
        val tvDate = v.findViewById<TextView>(R.id.tv_date)
        val tvCount = v.findViewById<TextView>(R.id.tv_count)
        // All three listeners get the same dialog, fragment and album. Only the selector 0, 1 or 2
        // tells them apart, matching download, rename and delete in the order the views are bound.
        tvDownload.setOnClickListener(
            AlbumMenuClick(
                dialog,
                listener,
                album,
                0
            )
        )
        tvRename.setOnClickListener(
            AlbumMenuClick(
                dialog,
                listener,
                album,
                1
            )
        )
        tvDelete.setOnClickListener(
            AlbumMenuClick(
                dialog,
                listener,
                album,
                2
            )
        )
        dialog.getDialogImpl().boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 6))
        loadImageWithScale(
            ivIcon,
            album.getPubUrl(),
            R.drawable.ic_album_empty_grey
        )
        tvName.setText(album.getName())
        // Creation date is stored in seconds
        tvDate.setText(formatDateTime(album.getCreateDate() * 1000))
        // Images and videos are counted together, so 3 images and 2 videos put 5 into the string's
        // argument. getString goes through the fragment, so the fragment must be attached to a
        // context when the dialog binds.
        tvCount.setText(
            listener.getString(
                R.string.home_album_contain,
                Integer.valueOf(album.getImageCount() + album.getVideoCount())
            )
        )
    }
}
