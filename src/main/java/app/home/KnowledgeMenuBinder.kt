/*
 * Gives each row of one knowledge base's action dialog its own click listener, built with the
 * dialog, the page, the base and a kind.
 */
package app.home

import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/** The bottom menu of one knowledge base (its row's more button): rename, open its files, delete. */
class KnowledgeMenuBinder(
    private val model: KnowledgeModel,
    private val fragment: KnowledgeBaseFragment,
) : OnBindView<CustomDialog>(R.layout.dialog_knowledge_action) {
    /**
     * The three rows are looked up in the inflated view v and get listeners of one class that
     * differ only in the last number: 0 rename, 1 open, 2 delete.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<View>(R.id.ll_rename).setOnClickListener(KnowledgeDialogClickListener(dialog, fragment, model, 0))
        v.findViewById<View>(R.id.ll_open).setOnClickListener(KnowledgeDialogClickListener(dialog, fragment, model, 1))
        v.findViewById<View>(R.id.ll_delete).setOnClickListener(KnowledgeDialogClickListener(dialog, fragment, model, 2))
    }
}
