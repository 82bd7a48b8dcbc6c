/*
 * Receives LiveData and dialog results for the backup task screen, with type selecting the role: 0
 * renders the finished list, 1 handles the clear-all confirmation, and any other value renders the
 * running list. Both render paths skip updates in edit mode so the user's selection is not
 * replaced. They switch between the empty and content states and show a count capped at "999+".
 */
package app.task

import android.view.View
import com.dalmerix.cloud.R
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.dalmerix.cloud.bean.SdBackupTaskModel as McTaskModel
import app.task.CancelAllTaskFragment as DeviceBindFragment

class TaskListUpdater(
    private val fragment: DeviceBindFragment,
    private val type: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        if (type == 0) {
            //task结果处理
            val tasks = p1 as List<McTaskModel>
            // Returning early keeps the models the user is selecting; the new list is dropped, not
            // queued.
            if (fragment.binding!!.camera.bindingAdapter.isEdit) { //编辑模式不刷新
                return
            }

            // An empty list is assigned to models before returning, so no old models stay in the
            // adapter behind the empty view.
            if (tasks.isEmpty()) {
                fragment.binding!!.camera.models = tasks
                fragment.binding!!.callback.showEmpty()
                fragment.binding!!.folderlist.visibility = View.GONE
                return
            } else {
                fragment.binding!!.callback.showContent()
                fragment.binding!!.folderlist.visibility = View.VISIBLE
            }

            // 总共
            if (tasks.size > 999) {
                fragment.binding!!.countText.text =
                    fragment.getString(R.string.task_finish_count, "999+")
            } else {
                fragment.binding!!.countText.text =
                    fragment.getString(R.string.task_finish_count, tasks.size.toString())
            }

            fragment.binding!!.camera.models = tasks
        }else if (type == 1) {
            val isClear = p1 as Boolean
            if (isClear) {
                // 忙碌中的点击
                if (fragment.binding!!.camera.models != null) {
                    // A mutable copy of the adapter's current models is cancelled as a whole; if
                    // the adapter has no models yet, the confirmation does nothing.
                    val ids = fragment.binding!!.camera.models!!.toMutableList()
                    fragment.startCancelAll(ids, true)
                }
            }
        } else {
            //task结果处理 任务进行中
            val tasks = p1 as List<McTaskModel>
            if (fragment.binding!!.camera.bindingAdapter.isEdit) { //编辑模式不刷新
                return
            }

            // Same empty handling as the finished branch; only the count string differs, using
            // task_running_count.
            if (tasks.isEmpty()) {
                fragment.binding!!.camera.models = tasks
                fragment.binding!!.callback.showEmpty()
                fragment.binding!!.folderlist.visibility = View.GONE
                return
            } else {
                fragment.binding!!.callback.showContent()
                fragment.binding!!.folderlist.visibility = View.VISIBLE
            }

            //总共
            if (tasks.size > 999) {
                fragment.binding!!.countText.text =
                    fragment.getString(R.string.task_running_count, "999+")
            } else {
                fragment.binding!!.countText.text =
                    fragment.getString(R.string.task_running_count, tasks.size.toString())
            }

            fragment.binding!!.camera.models = tasks
        }
    }
}
