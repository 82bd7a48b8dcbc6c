/*
 * Reacts to task-list updates for a ClearTasksFragment, with kind choosing the role. Kind 0 shows
 * finished tasks, kind 1 shows running ones and starts SwitchingCoroutine on them, and any other
 * kind takes a Boolean that, when true, deletes every task currently in the adapter. Both list
 * kinds skip the update while the adapter is in toggle mode, so a selection in progress is not
 * replaced.
 */
package app.task

import android.view.View
import app.coroutines.SwitchingCoroutine
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setModels
import com.drake.brv.utils.getModels

class TaskListObserver(private val fragment: ClearTasksFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(tasks: Any?) {
        when (kind) {
            0 -> {
                val finishTasks = tasks as List<Any?>
                // binding!! throws NullPointerException if an update arrives while the fragment's
                // binding is null.
                val holder = fragment.binding!!
                if (!holder.listener.getBindingAdapter().toggleMode) {
                    // On an empty list, only the empty state is shown and requestBuilder is
                    // hidden. setModels is not called, so the adapter keeps its previous rows.
                    if (finishTasks.isEmpty()) {
                        holder.page.showEmpty()
                        holder.requestBuilder.setVisibility(View.GONE)
                    } else {
                        holder.page.showContent()
                        holder.requestBuilder.setVisibility(View.VISIBLE)
                        // Counts above 999 show as 999+: 1000 tasks read "999+", while 999 tasks
                        // read "999".
                        if (finishTasks.size > 999) {
                            holder.sessionCallback.setText(
                                fragment.getString(
                                    R.string.task_finish_count,
                                    "999+"
                                )
                            )
                        } else {
                            holder.sessionCallback.setText(
                                fragment.getString(
                                    R.string.task_finish_count,
                                    finishTasks.size.toString()
                                )
                            )
                        }
                        holder.listener.setModels(finishTasks)
                    }
                }
            }
            1 -> {
                val runningTasks = tasks as List<Any?>
                val holder = fragment.binding!!
                if (!holder.listener.getBindingAdapter().toggleMode) {
                    if (runningTasks.isEmpty()) {
                        holder.page.showEmpty()
                        holder.requestBuilder.setVisibility(View.GONE)
                    } else {
                        holder.page.showContent()
                        holder.requestBuilder.setVisibility(View.VISIBLE)
                        // Only the running list shows deviceCallback; the finished branch leaves
                        // it as it is.
                        holder.deviceCallback.setVisibility(View.VISIBLE)
                        if (runningTasks.size > 999) {
                            holder.sessionCallback.setText(
                                fragment.getString(
                                    R.string.task_running_count,
                                    "999+"
                                )
                            )
                        } else {
                            holder.sessionCallback.setText(
                                fragment.getString(
                                    R.string.task_running_count,
                                    runningTasks.size.toString()
                                )
                            )
                        }
                        holder.listener.setModels(runningTasks)
                        (fragment.lifecycleScope).launch(
                            block = SwitchingCoroutine(fragment, runningTasks, null, 21)
                        )
                    }
                }
            }
            else -> {
                if (tasks as Boolean) {
                    val holder = fragment.binding!!
                    if (holder.listener.getModels() != null) {
                        // toMutableList copies the adapter's models, so deleteTasks gets its own
                        // list rather than the one the adapter holds. The cast assumes every row
                        // is an McTaskModel.
                        val deleteList = holder.listener.getModels()!!
                        @Suppress("UNCHECKED_CAST")
                        fragment.deleteTasks(deleteList.toMutableList() as MutableList<McTaskModel>, true)
                    }
                }
            }
        }
    }
}
