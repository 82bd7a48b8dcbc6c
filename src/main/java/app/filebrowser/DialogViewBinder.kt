/*
 * Binds the views of a CustomDialog shown from TagFragment, with both layout and wiring chosen by
 * the integer i. Variant 0 fills the create-dir layout as a tag-creation form. Its edit field's
 * changes feed a ButtonEnableWatcher, its cancel and OK buttons go to click handlers, and a
 * coroutine focuses the field and raises the keyboard. Variant 1 fills the tag action layout and
 * wires its rename and delete rows to FileSelectActions variants 6 and 7.
 */
package app.filebrowser

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.ButtonEnableWatcher
import app.filebrowser.TagCreateAction as ClickActionHandler
import app.mime.ViewUtils
import app.filebrowser.TagFragment.Companion.getListItems
import app.filebrowser.DialogDismissListener as DialogActionListener
import app.filebrowser.FileSelectActions as ItemActionListener
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch

/**
 * The layout is picked at construction: i == 1 gives dialog_tag_action, and any other value gives
 * dialog_create_dir.
 */
class DialogViewBinder(
    private val fragment: TagFragment,
    private val i: Int,
) : OnBindView<CustomDialog>(if (i == 1) R.layout.dialog_tag_action else R.layout.dialog_create_dir) {

    override fun onBind(p1: CustomDialog, p2: View) {
        val i1 = i
        when (i1) {
            // Create-tag dialog
            0 -> {
                (
                        com.qiyukf.zd0.f(
                            p1,
                            "dialog",
                            p2,
                            "v",
                            R.id.tv_title
                        ) as TextView
                        ).setText(R.string.btn_create_tag)
                // findViewById holds the OK button and btnTitle holds the tv_error view; both go
                // to the OK click handler below, and the button also goes to the text watcher.
                val findViewById = p2.findViewById<Button>(R.id.btn_ok)
                val btnTitle = p2.findViewById<TextView>(R.id.tv_error)
                val newText = p2.findViewById<ClearableEditText>(R.id.et)
                newText.setHint(R.string.file_tag_create_hint)
                newText.addTextChangedListener(
                    ButtonEnableWatcher(
                        findViewById,
                        newText,
                        15
                    )
                )
                // Cancel gets DialogActionListener variant 0, holding the dialog and the fragment.
                ViewUtils.setOnClickAction(
                    p2.findViewById(R.id.btn_cancel),
                    DialogActionListener(p1, fragment, 0)
                )
                ViewUtils.setOnClickAction(
                    findViewById,
                    ClickActionHandler(
                        newText,
                        btnTitle,
                        fragment,
                        p1,
                        14,
                    )
                )
                // Runs on the fragment's lifecycleScope, so the delayed focus request is cancelled
                // if the fragment's lifecycle is destroyed first.
                fragment.lifecycleScope.launch(block = ShowKeyboardCoroutine(newText, fragment))
                return
            }

            // Tag action dialog; renaming is hidden when several tags are selected
            else -> {
                val tvDelete =
                    com.qiyukf.zd0.f(
                        p1,
                        "dialog",
                        p2,
                        "v",
                        R.id.ll_rename
                    ) as LinearLayout
                // With zero or one item from getListItems, the rename row stays visible.
                if (fragment.getListItems().size > 1) {
                    tvDelete.visibility = View.GONE
                }
                ViewUtils.setOnClickAction(
                    tvDelete,
                    ItemActionListener(fragment, 6)
                )
                val llUnTag = p2.findViewById<View>(R.id.ll_delete)
                ViewUtils.setOnClickAction(
                    llUnTag,
                    ItemActionListener(fragment, 7)
                )
                return
            }
        }
    }
}
