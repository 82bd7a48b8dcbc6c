/*
 * Binds the album "more" dialog layout for AlbumDetailFragment2. It looks up the dialog's views,
 * attaches close, download, rename and delete handlers, and fills the icon, name, date and item
 * count from the fragment's album. Each option row shares one handler class and differs only by
 * its option number, and all displayed data is read from fragment.album at bind time.
 */
package app.album.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.login.DialogDismissListener
import app.mime.formatDateTime
import app.mime.loadImageWithScale
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

class AlbumMoreDialog3(private val fragment: AlbumDetailFragment2) :
    OnBindView<CustomDialog>(R.layout.dialog_more_album) {
    override fun onBind(baseDialog: CustomDialog, v: View) {
        val btnClose = v.findViewById<ImageView>(R.id.btn_close)
        val tvDownload = v.findViewById<TextView>(R.id.tv_download)
        val tvRename = v.findViewById<TextView>(R.id.tv_rename)
        val tvDelete = v.findViewById<TextView>(R.id.tv_delete)
        val ivIcon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val tvName = v.findViewById<TextView>(R.id.tv_name)
        val tvDate = v.findViewById<TextView>(R.id.tv_date)
        val tvCount = v.findViewById<TextView>(R.id.tv_count)
        btnClose.setOnClickListener(DialogDismissListener(baseDialog, 20))
        // Options 1, 2 and 3 map to download, rename and delete, and each handler gets the dialog
        // together with the fragment.
        tvDownload.setOnClickListener(DialogOptionClickHandler(baseDialog, fragment, 1))
        tvRename.setOnClickListener(DialogOptionClickHandler(baseDialog, fragment, 2))
        tvDelete.setOnClickListener(DialogOptionClickHandler(baseDialog, fragment, 3))
        baseDialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(
            androidx.core.view.inputmethod.a(
                v,
                5
            )
        )

        // Loads the album's pubUrl into the icon, with ic_album_empty_grey passed as the drawable
        // argument.
        loadImageWithScale(ivIcon, 
            fragment.album.pubUrl,
            R.drawable.ic_album_empty_grey
        )
        tvName.text = fragment.album.name
        // createDate is scaled by 1000 before formatting, so 12 becomes 12000.
        tvDate.text = fragment.album.createDate.times(1000).formatDateTime()
        // The count is images plus videos, so 3 images and 2 videos show 5.
        tvCount.text = fragment.getString(R.string.home_album_contain,
            fragment.album.imageCount + fragment.album.videoCount)
    }
}
