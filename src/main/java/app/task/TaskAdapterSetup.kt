/*
 * Serves as the BRV setup block for a ClearTasksFragment's task list, and with kind 0 as the click
 * action that block registers on each row's status icon. Setup maps McTaskModel rows to a layout,
 * wires long-click, click and check callbacks, and routes the status icon back to this class.
 */
package app.task

import app.account.SelectionClickHandler
import app.login.ActionDispatcher
import app.login.ItemLayoutResolver
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.onClick
import com.drake.brv.onLongClick
import app.util2.singletonListOf
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel
import java.lang.reflect.Modifier
import ui.getValueChecked

/**
 * kind selects the role: 0 expects a BindingViewHolder and an Int, and any other value expects a
 * BindingAdapter.
 */
class TaskAdapterSetup(private val fragment: ClearTasksFragment, private val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(receiver: Any?, args: Any?) {
        when (kind) {
            0 -> {
                val invoke = receiver as ItemHolder
                val p = (args as Int).getValueChecked(invoke, "\$this\$onClick") as McTaskModel
                // Status 0 or 1 sends the task to clearRunningTasks, and any other status, such as
                // 2, to clearDoneTasks, each time as a one-element list.
                if (p.status == 0 || p.status == 1) {
                    fragment.clearRunningTasks(singletonListOf(p))
                } else {
                    fragment.clearDoneTasks(singletonListOf(p))
                }
            }
            else -> {
                val init = receiver as RecyclerSetupScope

                val layout = ItemLayoutResolver(21)
                // BindingAdapter keeps interface and class model types in separate maps, so
                // McTaskModel's modifiers decide which map receives the layout.
                if (Modifier.isInterface(McTaskModel::class.java.modifiers)) {
                    init.interfaceTypes[McTaskModel::class] = layout
                } else {
                    init.classTypes[McTaskModel::class] = layout
                }
                init.onLongClick(intArrayOf(R.id.item), SelectionClickHandler(init, 6))
                init.onClick(
                    intArrayOf(
                        R.id.rl_edit,
                        R.id.cb_file,
                        R.id.rl_check
                    ),
                    SelectionClickHandler(init, 5)
                )
                init.onViewClick(R.id.iv_status, TaskAdapterSetup(fragment, 0))
                init.onClick(
                    intArrayOf(R.id.item),
                    ActionDispatcher(
                        init,
                        6, fragment
                    )
                )
                init.onCheckedChange = TaskCheckHandler(init, fragment, 0)
                init.onToggleChange = TaskCheckHandler(init, fragment, 1)
            }
        }
    }
}
