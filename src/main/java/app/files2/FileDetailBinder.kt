/*
 * Binds the share-link dialog for the fragment's selected files into whatever layout resource the
 * caller passes, which must contain every view id looked up here. It labels the dialog with the
 * first file's name or a count string and recolours the views when darkMode is set. The create and
 * share buttons both get one listener class, which receives the date radio group, root view,
 * fragment, dialog and switch. The selection must not be empty, since the icon is loaded from its
 * first entry before anything else.
 */
package app.files2

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.login.DialogDismissListener
import app.mime.loadFileIcon
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R

class FileDetailBinder(private val fragment: FileActionsFragment, private val darkMode: Boolean, private val fromGroup: Boolean, layoutResId: Int)
    : OnBindView<CustomDialog>(layoutResId) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val close = v.findViewById<ImageView>(R.id.btn_close)
        close.setOnClickListener(DialogDismissListener(dialog, 13))

        val icon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        loadFileIcon(icon, fragment.selectedFiles[0])

        val title = v.findViewById<TextView>(R.id.tv_title)
        val name = v.findViewById<TextView>(R.id.tv_name)
        // Several files show a formatted name from the first file and the total count; a single
        // file shows its plain name.
        if (fragment.selectedFiles.size > 1) {
            val nameStr = fragment.getString(R.string.file_detail_name, fragment.selectedFiles[0].name, fragment.selectedFiles.size)
            name.text = nameStr
        } else {
            name.text = fragment.selectedFiles[0].name
        }

        val setting = v.findViewById<LinearLayout>(R.id.ll_setting)
        val validTitle = v.findViewById<TextView>(R.id.tv_valid_title)
        val encryptTitle = v.findViewById<TextView>(R.id.tv_encrypt_title)
        val group = v.findViewById<RadioGroup>(R.id.group_date)
        val shareSeven = v.findViewById<RadioButton>(R.id.rb_seven)
        val shareForever = v.findViewById<RadioButton>(R.id.rb_forever)
        val sb = v.findViewById<SwitchButton>(R.id.sb)

        val share = v.findViewById<Button>(R.id.btn_share)
        if (darkMode) {
            v.findViewById<View>(R.id.layout).setBackgroundResource(R.drawable.bg_bottom_dialog_dark)
            // fromGroup replaces the dark background just set, so the group background wins when
            // both flags are true.
            if (fromGroup) {
                v.findViewById<View>(R.id.layout).setBackgroundResource(R.drawable.bg_player_right_dialog)
            }
            name.setTextColor(Color.WHITE)
            title.setTextColor(Color.WHITE)
            validTitle.setTextColor(Color.WHITE)
            encryptTitle.setTextColor(Color.WHITE)
            shareSeven.setTextColor(Color.WHITE)
            shareForever.setTextColor(Color.WHITE)
            share.setBackgroundResource(R.drawable.btn_album_selector)
            setting.setBackgroundResource(R.drawable.bg_dark_grey_16)
        }

        // Create and share pass the same views, fragment and dialog; only the selector differs, 0
        // for create and 1 for share.
        v.findViewById<Button>(R.id.btn_create).setOnClickListener(ShareLinkClickListener(group, v, fragment, dialog, sb, 0))
        share.setOnClickListener(ShareLinkClickListener(group, v, fragment, dialog, sb, 1))
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 4))
    }
}
