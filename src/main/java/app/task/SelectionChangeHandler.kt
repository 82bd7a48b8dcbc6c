/*
 * Adapter callback shared by two kinds of event on the backup task list. Type 0 tracks checked
 * state and refreshes the action button, the selector label and edit mode. Any other type toggles
 * per-item edit state and swaps the bottom controls.
 */
package app.task

import android.view.View
import app.task.CancelAllTaskFragment as DeviceBindFragment
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SdBackupTaskModel

class SelectionChangeHandler(
    private val setup: RecyclerSetupScope,
    private val fragment: DeviceBindFragment,
    private val type: Int) : (Int,  Boolean,  Boolean) -> Unit {

    override fun invoke(
        p1: Int,  // position
        p2: Boolean,  // checked
        p3: Boolean // all checked
    ) {
        if (type == 0) {
            // The flag is written to the model, and notifyChange refreshes that row before the
            // toolbar is updated.
            val model = setup.getModel<SdBackupTaskModel>(p1)
            model.isChecked = p2
            model.notifyChange()
            //处理按钮 选择
            if (setup.isEdit) {
                if (fragment.finishMode) {
                    val s = fragment.getString(R.string.file_action_delete)
                    // The label is the action text plus the checked count; for example, three
                    // checked items give "<delete text> (3)". Running mode uses the clear text
                    // instead.
                    val modelCount = fragment.binding!!.camera.bindingAdapter.checkedModels.size.toString()
                    fragment.binding!!.key.text = "$s ($modelCount)"
                } else {
                    val s = fragment.getString(R.string.home_sd_backup_clear)
                    val modelCount = fragment.binding!!.camera.bindingAdapter.checkedModels.size.toString()
                    fragment.binding!!.key.text = "$s ($modelCount)"
                }

                if (p3) {
                    fragment.binding!!.selector.setText(R.string.file_select_nothing)
                } else {
                    fragment.binding!!.selector.setText(R.string.file_select_all)
                }
                // Unchecking the last item leaves edit mode automatically.
                if (setup.checkedModels.size == 0) {//取消所有
                    setup.exitEdit()
                }
            }
        }else {
            val model = setup.getModel<SdBackupTaskModel>(p1)
            model.isEdit = p2
            model.notifyChange()
            //处理按钮 编辑状态
            if (p3) {
                if (p2) {
                    fragment.binding!!.key.visibility = View.VISIBLE
                    fragment.binding!!.folderFunction.visibility = View.GONE
                    fragment.binding!!.selector.visibility = View.VISIBLE
                } else {
                    fragment.binding!!.key.visibility = View.GONE
                    fragment.binding!!.folderFunction.visibility = View.VISIBLE
                    fragment.binding!!.selector.visibility = View.GONE
                }
            }
        }
    }
}
