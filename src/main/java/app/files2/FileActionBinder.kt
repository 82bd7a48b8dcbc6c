/*
 * Fills the more-actions dialog for the fragment's current selection: it shows or hides each
 * action row, sets labels, and attaches a click listener to each one. The selection size chooses
 * between a multi-file layout and a single-file layout with rename, detail and date. After that,
 * the first file's location and the mode number prune the actions further. All listeners receive
 * the same dialog and fragment, plus the selection list where they need it. The selection must
 * hold at least one file, since its first entry is read unconditionally.
 */
package app.files2

import app.files2.FileActionClickListener2 as FileMenuClickListener
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.login.DialogDismissListener
import app.mime.FeatureFlags
import app.mime.formatDateTime
import app.mime.loadFileIcon
import app.mime.setStartDrawable
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import app.files2.AlbumRemoveClickListener as ge0
import app.files2.TextCalls as StringUtils
import app.files2.FileActionClickListener as FileTransferClickListener
import app.files2.EncryptClickListener as FragmentDialogClickListener

/**
 * The values 10, 11 and 14 to 19 of mode change which rows appear; index and tag are passed on
 * only to the album listeners.
 */
class FileActionBinder(private val fragment: FileActionsFragment, private val mode: Int, private val index: Int, val tag: String) : OnBindView<CustomDialog>(R.layout.dialog_more_action) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val close = v.findViewById<ImageView>(R.id.btn_close)
        close.setOnClickListener(DialogDismissListener(dialog, 12))

        val rename = v.findViewById<TextView>(R.id.tv_rename)
        val detail = v.findViewById<LinearLayout>(R.id.ll_detail)
        val icon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val name = v.findViewById<TextView>(R.id.tv_name)
        val date = v.findViewById<TextView>(R.id.tv_date)
        val encrypt = v.findViewById<TextView>(R.id.tv_encrypt)
        val favorite = v.findViewById<TextView>(R.id.tv_favorite)
        // This local TextView shadows the constructor's tag string, which is why the remove
        // listener below reads this.tag.
        val tag = v.findViewById<TextView>(R.id.tv_tag)
        val copy = v.findViewById<TextView>(R.id.tv_copy)
        val move = v.findViewById<TextView>(R.id.tv_move)
        val more = v.findViewById<TextView>(R.id.tv_third)
        val editCover = v.findViewById<TextView>(R.id.tv_album_cover)
        val remove = v.findViewById<TextView>(R.id.tv_album_remove)

        val selectList = fragment.selectedFiles
        // Multi-select hides rows that apply to one file only; the name row shows a formatted
        // string built from the first file's name and the selection count, e.g. the first name
        // with 3 for three files.
        if (selectList.size > 1) {
            more.visibility = View.GONE
            rename.visibility = View.GONE
            editCover.visibility = View.GONE
            detail.visibility = View.GONE
            val nameStr = fragment.getString(R.string.file_detail_name, selectList[0].name, selectList.size)
            name.text = nameStr
            // The label becomes cancel-favorite only if every selected file has is_favorites equal
            // to 1; the loop stops at the first file that does not, so one unfavorited file among
            // five gives the plain favorite label.
            var isFavorite = true
            for (file in selectList) {
                if (file.is_favorites != 1) {
                    isFavorite = false
                    break
                }
            }
            if (isFavorite) {
                favorite.setText(R.string.file_action_cancel_favorite)
                favorite.setStartDrawable(R.drawable.ic_opr_favorited)
            } else {
                favorite.setText(R.string.file_action_favorite)
                favorite.setStartDrawable(R.drawable.ic_opr_favorite)
            }
        } else {
            // The third-party row is shown only for a file whose is_dir is 0.
            if (selectList[0].is_dir == 0) {
                more.visibility = View.VISIBLE
            }
            favorite.visibility = View.VISIBLE
            tag.visibility = View.VISIBLE
            rename.visibility = View.VISIBLE
            detail.visibility = View.VISIBLE
            name.text = selectList[0].name
            // mtime is multiplied by 1000 before formatting, so a stored 1700000000 is passed on
            // as 1700000000000.
            date.text = formatDateTime(selectList[0].mtime * 1000)
            if (selectList[0].is_favorites == 1) {
                favorite.setText(R.string.file_action_cancel_favorite)
                favorite.setStartDrawable(R.drawable.ic_opr_favorited)
            } else {
                favorite.setText(R.string.file_action_favorite)
                favorite.setStartDrawable(R.drawable.ic_opr_favorite)
            }
            // Modes 16 to 19 expose the cover row: 16 keeps the layout's own text, 17 and 18
            // switch to set-cover text, and 19 does so only when FeatureFlags is enabled.
            if (mode == 16) {
                editCover.visibility = View.VISIBLE
            } else if (mode == 17) {
                editCover.visibility = View.VISIBLE
                editCover.setText(R.string.home_album_face_opr_set_cover)
            } else if (mode == 18) {
                editCover.visibility = View.VISIBLE
                editCover.setText(R.string.home_album_face_opr_set_cover)
            } else if (mode == 19 && FeatureFlags.isEnabled()) {
                editCover.visibility = View.VISIBLE
                editCover.setText(R.string.home_album_face_opr_set_cover)
            }
            // Rename and detail use the same listener class with selectors 0 and 1; in
            // multi-select they are hidden and get no listener.
            rename.setOnClickListener(FileMenuClickListener(fragment, dialog, selectList, 0))
            val detailText = v.findViewById<TextView>(R.id.tv_detail)
            detailText.setOnClickListener(FileMenuClickListener(fragment, dialog, selectList, 1))
        }

        // Location checks look at the first selected file only. External or PC paths hide favorite
        // and tag and skip every mode-based row change below, as do paths matching .efs, which
        // also hide encrypt.
        if (fragment.mainViewModel.isExternalPath(fragment.requireAppContext(), selectList[0]) || fragment.mainViewModel.isPcPath(fragment.requireContext(), selectList[0])) {
            favorite.visibility = View.GONE
            tag.visibility = View.GONE
        } else {
            if (StringUtils.matches(selectList[0].path, ".efs")) {
                encrypt.visibility = View.GONE
                favorite.visibility = View.GONE
                tag.visibility = View.GONE
            } else {
                // Every listed mode hides encrypt; 10 and 11 also hide copy, 14 to 19 reveal move,
                // and 16, 17 and 19 also reveal album remove, with mode-specific text for 17 and
                // 19. Other modes keep the layout's default visibility.
                if (mode == 10 || mode == 11) {
                    encrypt.visibility = View.GONE
                    copy.visibility = View.GONE
                } else if (mode == 14 || mode == 15) {
                    move.visibility = View.VISIBLE
                    encrypt.visibility = View.GONE
                } else if (mode == 16) {
                    remove.visibility = View.VISIBLE
                    move.visibility = View.VISIBLE
                    encrypt.visibility = View.GONE
                } else if (mode == 17) {
                    remove.visibility = View.VISIBLE
                    remove.setText(R.string.home_album_face_opr_remove)
                    move.visibility = View.VISIBLE
                    encrypt.visibility = View.GONE
                } else if (mode == 18) {
                    move.visibility = View.VISIBLE
                    encrypt.visibility = View.GONE
                } else if (mode == 19) {
                    remove.visibility = View.VISIBLE
                    remove.setText(R.string.home_album_tag_opr_remove)
                    move.visibility = View.VISIBLE
                    encrypt.visibility = View.GONE
                }
            }
        }

        // Listeners are attached whether or not a row is visible, so hidden rows simply cannot be
        // tapped.
        favorite.setOnClickListener(FavoriteClickListener(fragment, favorite, dialog, mode))
        encrypt.setOnClickListener(FragmentDialogClickListener(2, fragment, dialog))
        tag.setOnClickListener(FileMenuClickListener(fragment, dialog, selectList, 2))
        // This FileMenuClickListener overload takes the dialog first and has no selector.
        more.setOnClickListener(FileMenuClickListener(dialog, fragment, selectList))
        // Copy and move use two FileTransferClickListener constructors told apart by argument
        // order, with mode first for move.
        copy.setOnClickListener(FileTransferClickListener(fragment, mode, dialog))
        move.setOnClickListener(FileTransferClickListener(mode, fragment, dialog))
        editCover.setOnClickListener(AlbumCoverClickListener(fragment, mode, selectList, index, dialog))
        // this.tag is the constructor string, not the tag row's TextView.
        remove.setOnClickListener(ge0(mode, index, dialog, this.tag, selectList, fragment))
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 3))
        // The icon always comes from the first selected file, in multi-select as well.
        loadFileIcon(icon, selectList[0])
    }
}
