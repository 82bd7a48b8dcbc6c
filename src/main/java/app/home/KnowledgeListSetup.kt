/*
 * Sets up the knowledge-base list and its per-item menu. Mode 0 configures the binding adapter
 * once, with item layout resolution, click handlers and a check handler. That setup registers this
 * same class in mode 1 as the handler for the "more" icon. Mode 1 opens a bottom-aligned menu
 * dialog for the tapped item.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.ItemCheckHandler
import app.filebrowser.LayoutTypeResolver
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.login.CheckedStateSetter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeModel
import java.lang.reflect.Modifier
import app.home.KnowledgeMenuBinder as DialogLayoutCoroutine

class KnowledgeListSetup(
    @JvmField val fragment: KnowledgeBaseFragment,
    @JvmField val mode: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        when (mode) {
            0 -> {
                val arg0 = arg0 as RecyclerSetupScope
                arg1 as RecyclerView
                arg0.setAnimationEnabled(true)
                // Interface model types are registered in a separate pool from concrete ones
                val layoutResolver = LayoutTypeResolver(15)
                // The choice is made at runtime from the class modifiers, and both branches store
                // the same resolver (type 15).
                if (Modifier.isInterface(KnowledgeModel::class.java.modifiers)) {
                    arg0.interfaceTypes[KnowledgeModel::class] = layoutResolver
                } else {
                    arg0.classTypes[KnowledgeModel::class] = layoutResolver
                }
                // A tap on the whole row goes to the check handler, which is separate from the
                // "more" icon handled just below.
                arg0.onClick(intArrayOf(R.id.item), ItemCheckHandler(arg0, 16))
                arg0.onClick(intArrayOf(R.id.iv_more), KnowledgeListSetup(fragment, 1))
                arg0.checkHandler = CheckedStateSetter(arg0, 24)
                return Unit
            }
            else -> {
                arg0 as ItemHolder
                arg1 as Int
                // Reads the KnowledgeModel bound to the tapped row's holder; only that model and
                // the fragment are passed to the menu.
                val item = arg0.model<KnowledgeModel>()
                val binding = fragment
                CustomDialog.build().setCustomView(DialogLayoutCoroutine(item, binding)).setMaskColor(binding.requireContext().getColor(
                    R.color.dialog_mask)).setAutoUnsafePlacePadding(false).setAlign(CustomDialog.ALIGN.BOTTOM).show()
                return Unit
            }
        }
    }
}
