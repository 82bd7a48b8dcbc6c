/*
 * Click listener for the backup task screen whose type selects the action: 0 acts on the selected
 * items, 1 asks to clear the whole list, and any other value toggles select all.
 */
package app.task

import android.view.View
import com.dalmerix.cloud.R
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.bean.SdBackupTaskModel as McTaskModel
import app.task.CancelAllTaskFragment as DeviceBindFragment

class ClickHandler(
    private val fragment: DeviceBindFragment,
    private val type: Int) : View.OnClickListener {

    override fun onClick(p1: View?) {
        if (type == 0) {
            //处理选中的任务
            val list = fragment.binding!!.camera.bindingAdapter.selectedModels()
            if (list.isEmpty()) {
                return
            }
            // In finish mode the selection goes straight to startCancelAll with false and no
            // dialog; otherwise a tip dialog asks first, and DeleteBackupRequest type 0 cancels
            // with true on confirmation.
            if (fragment.finishMode) {
                fragment.startCancelAll(list, false)
                return
            }

            fragment.showLaterTipDialog(R.string.home_sd_backup_cancel_tip,
                selectedAction = DeleteBackupRequest(fragment, list as ArrayList<McTaskModel>, 0)
            )
        }else if (type == 1) {
            //底部浮层清空
            fragment.showLaterTipDialog(
                if (fragment.finishMode) R.string.task_clear_done_tasks
                else R.string.task_clear_running_tasks,
                selectedAction = TaskListUpdater(fragment, 1)
            )
        } else {
            //全选
            if (fragment.binding!!.selector.text == fragment.getString(R.string.file_select_all)) {
                // The selector's current label carries the state: while it shows the select-all
                // text, the next click checks every item and flips the label.
                fragment.binding!!.selector.setText(R.string.file_select_nothing)
                fragment.binding!!.camera.bindingAdapter.setAllChecked(true)
            } else {
                fragment.binding!!.selector.setText(R.string.file_select_all)
                fragment.binding!!.camera.bindingAdapter.setAllChecked(false)
            }
        }
    }
}
