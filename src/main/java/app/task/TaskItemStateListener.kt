/*
 * Keeps a task row's UdTaskModel and the fragment's bottom controls in step with adapter state
 * changes. Action 0 copies the checked flag into the model. In edit mode it also updates the
 * delete label's count and the select-all text, and leaves edit mode once nothing is checked. Any
 * other action copies the edit flag and, when the third argument is true, swaps which controls are
 * visible.
 */
package app.task

import android.view.View

import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.function.Function3Action
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UdTaskModel
import com.drake.brv.utils.getBindingAdapter

class TaskItemStateListener(
    private val binding: RecyclerSetupScope,
    private val fragment: TaskListFragment,
    private val action: Int
) : Function3Action<Any?, Any?, Any?> {

    override fun onItemStateChanged(item: Any?, action: Any?, state: Any?): Any? {
        // The untyped arguments are cast to a position, the new state and a flag; a wrong type
        // throws ClassCastException.
        val position = item as Int
        val isChecked = action as Boolean

        val isShowAll = state as Boolean

        when (this.action) {
            0 -> {
                val model = binding.getModel(position) as UdTaskModel
                model.setChecked(isChecked)
                model.notifyChange()
                if (binding.editMode) {
                    fragment.binding!!.device.text =
                        "${fragment.getString(R.string.file_action_delete)} (${fragment.binding!!.listener.getBindingAdapter().checkedPositions.size})"

                    if (isShowAll) {
                        fragment.binding!!.state.setText(R.string.file_select_nothing)
                    } else {
                        fragment.binding!!.state.setText(R.string.file_select_all)
                    }

                    // When the last check is removed, toggle() flips the adapter out of edit mode.
                    if (binding.checkedPositions.size == 0) {
                        binding.toggle()
                    }
                }
            }

            else -> {
                val model = binding.getModel(position) as UdTaskModel
                model.setEdit(isChecked)
                model.notifyChange()
                // Only a call whose flag is true swaps the controls; with false, only the model
                // changes.
                if (isShowAll) {
                    if (isChecked) {
                        fragment.binding!!.device.visibility = View.VISIBLE
                        fragment.binding!!.session.visibility = View.GONE
                        fragment.binding!!.state.visibility = View.VISIBLE
                    } else {
                        fragment.binding!!.device.visibility = View.GONE
                        fragment.binding!!.session.visibility = View.VISIBLE
                        fragment.binding!!.state.visibility = View.GONE
                    }
                }
            }
        }
        return Unit
    }
}
