/*
 * Binds the person menu dialog. It wires the close button and four action rows to click listeners,
 * then fills in the avatar, sample count and name from the fragment's person. Each action listener
 * captures the same dialog and fragment. The name row and the rename action change depending on
 * whether the person already has a name.
 */
package app.album.ui

import android.view.View
import app.album.ui.FaceDialogClick as PersonMenuClickListener
import android.widget.ImageView
import android.widget.TextView
import app.login.DialogDismissListener
import app.mime.loadAvatar
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R

internal class PersonDialogBinder(
    private val personFragment: AlbumPersonFragment,
) : OnBindView<CustomDialog>(R.layout.dialog_more_person) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val ivClose = v.findViewById<View>(R.id.btn_close) as ImageView
        ivClose.setOnClickListener(DialogDismissListener(dialog, 26))
        
        val download = v.findViewById<TextView>(R.id.tv_download)
        val rename = v.findViewById<TextView>(R.id.tv_rename)
        val hide = v.findViewById<TextView>(R.id.tv_hide)
        val delete = v.findViewById<TextView>(R.id.tv_delete)
        val icon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val name = v.findViewById<TextView>(R.id.tv_name)
        val count = v.findViewById<TextView>(R.id.tv_count)
        
        val f = personFragment
        
        // The four rows share one listener type and differ only in the code passed: 1 for
        // download, 2 for rename, 3 for hide and 4 for delete.
        download.setOnClickListener(PersonMenuClickListener(dialog, f, 1))
        rename.setOnClickListener(PersonMenuClickListener(dialog, f, 2))
        hide.setOnClickListener(PersonMenuClickListener(dialog, f, 3))
        delete.setOnClickListener(PersonMenuClickListener(dialog, f, 4))
        
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 7))
        
        loadAvatar(icon, f.person.pubUrl)
        
        count.text = f.getString(R.string.home_album_contain, f.person.samples)
        
        // A non-empty name is shown as it is, with a modify-name action and the edit icon. An
        // empty name is replaced by the add-name text in sub_text color, and the action becomes
        // add-name with the add icon.
        if (f.person.name.isNotEmpty()) {
            rename.setText(R.string.home_album_face_modify_name)
            rename.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_opr_edit, 0, 0, 0)
            name.text = f.person.name
        } else {
            rename.setText(R.string.home_album_face_add_name)
            rename.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_opr_add, 0, 0, 0)
            name.setTextColor(f.requireAppContext().getColor(R.color.sub_text))
            name.setText(R.string.home_album_face_add_name)
        }
    }
}
