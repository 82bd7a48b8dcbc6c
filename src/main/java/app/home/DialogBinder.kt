/*
 * Binds one of two dialog layouts, chosen by which fragment created the binder. Each constructor
 * fixes layoutMode and the layout together, so onBind can cast owner back to the matching fragment
 * type. Mode 0 reduces the tag-action layout to a single remove action. Mode 1 wires up the
 * create-directory form with a text watcher, cancel and confirm listeners, and a coroutine tied to
 * the owner's lifecycle.
 */
package app.home

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.files2.FileActionsFragment as BasePage
import app.home.KnowledgeClickHandler as CategoryClickAction
import app.account.ButtonEnableWatcher
import app.home.KnowledgeDialogActions as DialogClickListener
import app.home.ShowKeyboardCoroutine as DeviceInfoSyncAction
import app.mime.setOnClickAction
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

internal class DialogBinder : OnBindView<CustomDialog> {
    /**
     * Only the CategoryFragment constructor sets 0, and only the KnowledgeBaseFragment constructor
     * sets 1; the casts in onBind rely on this pairing.
     */
    private val layoutMode: Int
    private val owner: BasePage

    constructor(owner: CategoryFragment) : super(R.layout.dialog_tag_action) {
        layoutMode = 0
        this.owner = owner
    }

    constructor(owner: KnowledgeBaseFragment) : super(R.layout.dialog_create_dir) {
        layoutMode = 1
        this.owner = owner
    }

    override fun onBind(dialog: CustomDialog, v: View) {
        when (layoutMode) {
            0 -> {
                // The rename row is hidden so that only the delete entry, relabelled as remove,
                // stays visible.
                v.findViewById<LinearLayout>(R.id.ll_rename).visibility = View.GONE
                v.findViewById<TextView>(R.id.tv_delete).setText(R.string.home_meta_human_knowledge_remove_file)
                v.findViewById<View>(R.id.ll_delete).setOnClickAction(CategoryClickAction(owner as CategoryFragment, 4))
            }
            else -> {
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                tvTitle.setText(R.string.home_meta_human_knowledge_create)
                val btnOK = v.findViewById<Button>(R.id.btn_ok)
                val icon = v.findViewById<TextView>(R.id.tv_error)
                val et = v.findViewById<ClearableEditText>(R.id.et)
                et.addTextChangedListener(ButtonEnableWatcher(btnOK, et, 16))

                val btnCancel = v.findViewById<Button>(R.id.btn_cancel)
                btnCancel.setOnClickListener(DialogClickListener(dialog, owner as KnowledgeBaseFragment, 0))
                // The cast on the previous line smart-casts owner to KnowledgeBaseFragment, so
                // both this listener and the coroutine below receive that type.
                btnOK.setOnClickListener(DialogClickListener(et, icon, owner, dialog, 8))
                // The launch runs in the owner's lifecycleScope, so it is cancelled when that
                // lifecycle is destroyed.
                owner.lifecycleScope.launch(block = DeviceInfoSyncAction(et, owner, null, 0))
            }
        }
    }
}
