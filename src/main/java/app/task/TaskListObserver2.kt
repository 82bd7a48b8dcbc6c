/*
 * Redraws a TaskListFragment's list when observed task data changes, with the action choosing the
 * variant. Actions 0, 2, 3 and any other value take a UdTaskModel list and do nothing while the
 * adapter is in edit mode. Otherwise an empty list shows the empty page and hides requestBuilder,
 * and a non-empty list shows the content, sets a count label and loads the models. Actions 0 and 3
 * use the finished-count text. Action 2 and the default use the running-count text, also show
 * deviceCallback and launch toggleAll on the fragment's lifecycleScope. Action 1 takes a Boolean
 * and, when it is true, opens a loading dialog that runs an ActionCoroutine.
 */
package app.task

import android.view.View

import androidx.lifecycle.lifecycleScope

import app.login.ActionCoroutine
import kotlinx.coroutines.launch as launchTask
import app.log.LogHelper.Companion.attachRefreshFragment as dialogScope
import app.log.LogHelper.Companion.bindOnDestroyFragment as lifeScope
import com.drake.brv.utils.bindingAdapter
import app.widget.LoadingDialog
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UdTaskModel
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setModels

class TaskListObserver2(private val binding: TaskListFragment, private val action: Int) :
    (Any?) -> Unit {

    override fun invoke(param: Any?): Unit {
        when (action) {
            0 -> {
                val tasks = param as List<UdTaskModel>
                // Updates are skipped in edit mode, so setModels does not replace the rows the
                // user is selecting.
                if (!binding.binding!!.listener.getBindingAdapter().editMode) {
                    if (tasks.isEmpty()) {
                        binding.binding!!.page.showEmpty()
                        binding.binding!!.requestBuilder.visibility = View.GONE
                    } else {
                        binding.binding!!.page.showContent()
                        binding.binding!!.requestBuilder.visibility = View.VISIBLE
                        // The label is capped: 1000 tasks show "999+", while 999 tasks show "999".
                        if (tasks.size > 999) {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_finish_count, "999+")
                        } else {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_finish_count, tasks.size.toString())
                        }
                        // Action 0 sets the models directly, without refreshing thumbnail URLs
                        // first.
                        binding.binding!!.listener.setModels(tasks)
                    }
                }
            }

            1 -> {
                val download = param as Boolean
                // Only true opens the dialog; the ActionCoroutine receives the fragment's finish
                // flag and the fragment itself.
                if (download) {
                    val finish = binding.finish
                    val activity = binding.requireActivity()
                    val tip = binding.getString(R.string.dialog_tip_loading)
                    binding.dialogScope(
                        LoadingDialog(activity, tip),
                        ActionCoroutine(finish, binding, null, 1)
                    )
                }
            }

            2 -> {
                val tasks = param as List<UdTaskModel>
                if (!binding.binding!!.listener.getBindingAdapter().editMode) {
                    if (tasks.isEmpty()) {
                        binding.binding!!.page.showEmpty()
                        binding.binding!!.requestBuilder.visibility = View.GONE
                    } else {
                        binding.binding!!.page.showContent()
                        binding.binding!!.requestBuilder.visibility = View.VISIBLE
                        binding.binding!!.deviceCallback.visibility = View.VISIBLE
                        println("xxx ccc:" + tasks.size)
                        if (tasks.size > 999) {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_running_count, "999+")
                        } else {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_running_count, tasks.size.toString())
                        }
                        // Each task's thumbnail URL is refreshed before setModels inside this
                        // block. If a refresh throws, setModels here is skipped and the
                        // TaskErrorHandler on the returned scope sets the same list instead.
                        binding.lifeScope {

                            tasks.forEach {
                                it.updateThumbUrl(binding)
                            }
                            binding.binding!!.listener.setModels(tasks)
                        }.errorHandler = TaskErrorHandler(binding, tasks, 1)
                        // toggleAll receives the full list in its own coroutine on the fragment's
                        // lifecycleScope, apart from the thumbnail block above.
                        binding.lifecycleScope.launchTask {
                            binding.toggleAll(tasks)
                        }
                    }
                }
            }

            3 -> {
                val tasks = param as List<UdTaskModel>
                if (!binding.binding!!.listener.getBindingAdapter().editMode) {
                    if (tasks.isEmpty()) {
                        binding.binding!!.page.showEmpty()
                        binding.binding!!.requestBuilder.visibility = View.GONE
                    } else {
                        binding.binding!!.page.showContent()
                        binding.binding!!.requestBuilder.visibility = View.VISIBLE
                        if (tasks.size > 999) {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_finish_count, "999+")
                        } else {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_finish_count, tasks.size.toString())
                        }
                        // Same as action 2, but with the finished-count text, no deviceCallback
                        // change and no toggleAll call; its error handler is built with action 0.
                        binding.lifeScope {
                            tasks.forEach {
                                it.updateThumbUrl(binding)
                            }
                            binding.binding!!.listener.setModels(tasks)
                        }.errorHandler = TaskErrorHandler(binding, tasks, 0)
                    }
                }
            }

            else -> {
                // Like action 2, but the models are set directly with no thumbnail refresh, and
                // toggleAll is launched afterwards.
                val tasks = param as List<UdTaskModel>
                if (!binding.binding!!.listener.getBindingAdapter().editMode) {
                    if (tasks.isEmpty()) {
                        binding.binding!!.page.showEmpty()
                        binding.binding!!.requestBuilder.visibility = View.GONE
                    } else {
                        binding.binding!!.page.showContent()
                        binding.binding!!.requestBuilder.visibility = View.VISIBLE
                        binding.binding!!.deviceCallback.visibility = View.VISIBLE

                        if (tasks.size > 999) {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_running_count, "999+")
                        } else {
                            binding.binding!!.sessionCallback.text =
                                binding.getString(R.string.task_running_count, tasks.size.toString())
                        }
                        binding.binding!!.listener.setModels(tasks)
                        binding.lifecycleScope.launchTask {
                            binding.toggleAll(tasks)
                        }
                    }
                }
            }
        }
    }

}
