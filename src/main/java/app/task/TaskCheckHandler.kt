/*
 * Reacts to row check changes in the ClearTasksFragment task list. With kind 0 it stores a task's
 * checked flag, refreshes the delete label and updates the select-all toggle. With any other kind
 * it stores the task's edit flag and, when all is true, swaps which bottom views are visible.
 */
package app.task

import androidx.core.view.isVisible
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter

class TaskCheckHandler(
    private val scope: BindingAdapter,
    private val fragment: ClearTasksFragment,
    private val kind: Int,
) : (Int, Boolean, Boolean) -> Unit {
    /**
     * Each branch writes the flag onto the model before notifyChange, so the bound row redraws
     * from the new value. The cast throws ClassCastException if the item is not an McTaskModel,
     * and binding is read with !!, so this must only run while the fragment's view exists.
     */
    override fun invoke(index: Int, checked: Boolean, all: Boolean) {
        when (kind) {
            0 -> {
                val task = scope.t(index) as McTaskModel
                task.checked = checked
                task.notifyChange()
                if (scope.y) {
                    // The count in brackets is the size of the adapter's A collection; with three
                    // entries the label reads as the delete text followed by (3).
                    fragment.binding!!.device.text =
                        "${fragment.getString(R.string.file_action_delete)} (${fragment.binding!!.rv.bindingAdapter.A.size})"
                    // When all is true the toggle offers select-nothing, otherwise select-all;
                    // TaskListClickListener compares against these same texts.
                    if (all) {
                        fragment.binding!!.state.setText(R.string.file_select_nothing)
                    } else {
                        fragment.binding!!.state.setText(R.string.file_select_all)
                    }
                    if (scope.A.size == 0) {
                        scope.H()
                    }
                }
            }

            else -> {
                val task = scope.t(index) as McTaskModel
                task.edit = checked
                task.notifyChange()
                // Visibility changes only when all is true: checked true shows device and state
                // and hides session, and checked false does the reverse.
                if (all) {
                    if (checked) {
                        fragment.binding!!.device.isVisible = true
                        fragment.binding!!.session.isVisible = false
                        fragment.binding!!.state.isVisible = true
                    } else {
                        fragment.binding!!.device.isVisible = false
                        fragment.binding!!.session.isVisible = true
                        fragment.binding!!.state.isVisible = false
                    }
                }
            }
        }
    }
}
