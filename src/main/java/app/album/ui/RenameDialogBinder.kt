/*
 * Binds the person page's two sheets, chosen by type. Type 1 inflates the rename layout and edits
 * the person's name; any other type inflates the file filter layout as a sort sheet. The sort
 * sheet hands its list to the owner's sort menu and its OK to FaceDialogClick 0. The name dialog
 * checks the trimmed name locally, sends it as a setName request, and only after that returns
 * updates the person model, the page title and closes the dialog.
 */
package app.album.ui

import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.ButtonEnableWatcher
import app.fade.RequestBuilder
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.ViewUtils.setJsonBody
import app.util2.isValidFileName
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.getTrimmedText

/**
 * The person page's sheets: [type] 0 the sort sheet (its OK saves the order and reloads, as
 * FaceDialogClick 0), 1 the name dialog: a valid name is sent to the device, then the page shows it.
 */
class RenameDialogBinder(private val owner: AlbumPersonFragment, private val type: Int) :
    OnBindView<CustomDialog>(if (type == 1) R.layout.dialog_rename else R.layout.dialog_file_filter) {

    override fun onBind(dialog: CustomDialog, v: View) {
        // Every type other than 1 takes this branch; the filter layout's view-mode section is
        // hidden so only the sort list remains.
        if (type != 1) {
            v.findViewById<TextView>(R.id.tv_title).setText(R.string.filter_sort_type)
            v.findViewById<TextView>(R.id.tv_view_title).visibility = View.GONE
            v.findViewById<RecyclerView>(R.id.rv_file_view).visibility = View.GONE
            v.findViewById<ImageView>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
            v.findViewById<Button>(R.id.btn_ok).setOnClickListener(FaceDialogClick(dialog, owner, 0))
            owner.showSortMenu(v.findViewById(R.id.rv_file_sort))
            return
        }
        val person = owner.person
        val ok = v.findViewById<Button>(R.id.btn_ok)
        val error = v.findViewById<TextView>(R.id.tv_error)
        val et = v.findViewById<ClearableEditText>(R.id.et)
        v.findViewById<TextView>(R.id.tv_title)
            .setText(if (person.name.isNotEmpty()) R.string.home_album_face_modify_name else R.string.home_album_face_add_name)
        // Names are capped at 32 characters as they are typed.
        et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(32))
        et.setText(person.name)
        et.setSelection(person.name.length)
        // The current name starts fully selected, so typing replaces it.
        et.selectAll()
        et.setHint(R.string.home_album_face_add_name_hint)
        et.addTextChangedListener(ButtonEnableWatcher(ok, et, 9))
        v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(FaceDialogClick(dialog, owner, 5))
        ok.setOnClickListener {
            val name = et.getTrimmedText()
            // An invalid name shows the error under the field and leaves the dialog open for
            // another try.
            if (!isValidFileName(name)) {
                error.visibility = View.VISIBLE
                error.setText(R.string.home_album_face_add_name_error)
                return@setOnClickListener
            }
            val kid = owner.mainViewModel.kid
            // The steps after the request run only once it returns, so a failed call leaves the
            // model, title and dialog unchanged.
            owner.attachRefreshFragment(block = {
                withContext(Dispatchers.IO) {
                    // Kind 30 posts kid, personId and the new name to the person setName path.
                    PersonRequestTask({ b: RequestBuilder -> setJsonBody(b, "kid" to kid, "personId" to person.id, "name" to name) }, 30)
                        .invoke(this)
                }
                person.name = name
                person.notifyChange()
                owner.binding!!.tvName.setTextColor(Color.BLACK)
                owner.binding!!.tvName.text = name
                dialog.dismiss()
            })
        }
    }
}
