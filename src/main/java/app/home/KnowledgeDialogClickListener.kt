/*
 * Handles clicks on a knowledge-base item's menu, with `mode` choosing the action. Every branch
 * first dismisses the dialog it was shown in. Mode 0 opens a follow-up custom dialog for the same
 * model. Mode 1 navigates to CategoryFragment for that item. Every other mode shows a delete
 * confirmation whose buttons are wired here.
 */
package app.home

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.files2.DismissClickListener
import app.login.DialogBinder3
import app.home.KnowledgeDialogCallback as SetupCallback
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeModel

class KnowledgeDialogClickListener(
    @JvmField val dialog: CustomDialog,
    @JvmField val fragment: KnowledgeBaseFragment,
    @JvmField val model: KnowledgeModel,
    @JvmField val mode: Int
) : View.OnClickListener {
    private val hostActivity get() = fragment.hostActivity

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                val basefragment = fragment
                // Shows a new dialog built by DialogBinder3 for this model, with a lifecycle
                // callback (mode 1) on the same fragment and the shared dialog mask color.
                CustomDialog.show(DialogBinder3(17, model, basefragment, false)).setDialogLifecycleCallback(SetupCallback(basefragment, 1)).setMaskColor(basefragment.requireContext().getColor(
                    R.color.dialog_mask))
                return
            }
            1 -> {
                dialog.dismiss()
                val navigator = fragment.navigator
                val id = model.id
                val name = model.name
                // CategoryFragment receives the item's id and name under the keys "ID" and "NAME".
                val bundle = Bundle()
                bundle.putString("ID", id)
                bundle.putString("NAME", name)
                val categoryFragment = CategoryFragment()
                categoryFragment.arguments = bundle
                navigator.navigate(categoryFragment)
                return
            }
            else -> {
                dialog.dismiss()
                val basefragment = fragment
                // The confirmation is a plain Android Dialog using the delete layout; its message
                // and button texts are set below.
                val dialog1 = Dialog(basefragment.requireContext())
                dialog1.setContentView(R.layout.dialog_delete)
                dialog1.window?.setBackgroundDrawableResource(R.drawable.bg_white_20)
                val textView: TextView = dialog1.findViewById(R.id.tv_message)
                val button: Button = dialog1.findViewById(R.id.btn_ok)
                textView.setText(R.string.home_meta_human_knowledge_delete_tip)
                button.setText(R.string.file_action_delete)

                val button1: Button = dialog1.findViewById(R.id.btn_cancel)
                // Cancel only closes the confirmation dialog.
                button1.setOnClickListener(DismissClickListener(dialog1,2))

                // Confirm is handed both the confirmation dialog and the model, so the delete
                // action can work on the item and close the dialog.
                button.setOnClickListener(KnowledgeDialogActions(dialog1, basefragment, model, 7))
                dialog1.show()
                return
            }
        }
    }
}
