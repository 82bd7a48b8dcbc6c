/*
 * Restores a fixed task list after a failure: both action values set the fragment's list models to
 * the tasks given at construction and ignore both arguments, including the Throwable.
 */
package app.task

import com.drake.brv.utils.models
import com.drake.brv.utils.setModels


class TaskErrorHandler(
    private val binding: TaskListFragment,
    private val tasks: List<Any?>,
    private val action: Int
) : (Any?, Throwable) -> Unit {

    override fun invoke(p1: Any?, p2: Throwable) {
        when (action) {
            0 -> {
                binding.binding!!.listener.setModels(tasks)
            }

            else -> {
                binding.binding!!.listener.setModels(tasks)
            }
        }
    }
}
