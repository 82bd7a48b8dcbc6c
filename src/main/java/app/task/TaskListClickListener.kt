/*
 * Handles clicks on the ClearTasksFragment controls, with kind choosing the action. Kind 0 deletes
 * the checked tasks, kind 1 clears running or done tasks, kind 2 asks for confirmation before a
 * clear, and any other kind flips the select-all toggle. Every branch reads the fragment's binding
 * with !!, so clicks must only arrive while its view exists.
 */
package app.task

import app.task.TaskListObserver as TaskActionCallback
import android.view.View
import app.files2.BaseFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models

class TaskListClickListener(
    private val fragment: ClearTasksFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val b = fragment.binding!!
                // An empty selection does nothing, so deleteTasks is never called with an empty
                // list. When it is called, false is passed as its second argument.
                val selectedTasks = b.rv.bindingAdapter.getCheckedModels<McTaskModel>()
                if (selectedTasks.isNotEmpty()) {
                    fragment.deleteTasks(selectedTasks, false)
                }
            }

            1 -> {
                // The button's own label picks the action: text equal to task_start_all clears
                // running tasks, and any other text clears done ones. Null models skip both.
                if (fragment.binding!!.deviceCallback.text == fragment.getString(R.string.task_start_all)) {
                    if (fragment.binding!!.rv.models != null) {
                        val list = fragment.binding!!.rv.models
                        // filterIsInstance drops every model that is not an McTaskModel before the
                        // list is handed to the fragment.
                        fragment.clearRunningTasks(list!!.filterIsInstance<McTaskModel>())
                    }
                } else {
                    if (fragment.binding!!.rv.models != null) {
                        val list = fragment.binding!!.rv.models
                        fragment.clearDoneTasks(list!!.filterIsInstance<McTaskModel>())
                    }
                }

            }

            2 -> {
                // The prompt text depends on finishMode. A TaskListObserver built with kind 2 is
                // passed as the dialog's callback, and 30 is passed through unchanged.
                BaseFragment.showLaterTipDialog(fragment,
                    if (fragment.finishMode) {
                        R.string.task_clear_done_tasks
                    } else {
                        R.string.task_clear_running_tasks
                    },
                    null,
                    null,
                    TaskActionCallback(fragment, 2),
                    30)
            }

            else -> {
                // The toggle reads its current label. If it shows select-all, the label changes to
                // select-nothing and true is passed to q. Otherwise the label goes back to
                // select-all and false is passed.
                if (fragment.binding!!.state.text == fragment.getString(R.string.file_select_all)) {
                    fragment.binding!!.state.setText(R.string.file_select_nothing)
                    fragment.binding!!.rv.bindingAdapter.q(true)
                } else {
                    fragment.binding!!.state.setText(R.string.file_select_all)
                    fragment.binding!!.rv.bindingAdapter.q(false)
                }

            }
        }
    }
}
