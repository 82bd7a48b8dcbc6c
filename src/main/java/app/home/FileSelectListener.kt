/*
 * Handles a selection change on one item in a CategoryFragment list. The arguments are the
 * position, the new selected flag, and a third flag. In STATE_CHECK_CHANGE it sets the model's
 * checked flag and, while in select mode, refreshes the title count and the select-all label,
 * leaving select mode once no item is checked. In any other state it sets the model's isEdit flag.
 * When the third flag is true, it also switches the title bar between edit and normal layouts and
 * launches TransferFlowCoroutine with the new flag.
 */
package app.home

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.backup.TransferFlowCoroutine
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeFileModel
import kotlinx.coroutines.launch
import com.drake.brv.utils.getBindingAdapter

class FileSelectListener(private val adapter: RecyclerSetupScope, private val fragment: CategoryFragment, private val state: Int) : (Any?, Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
            val pos = p1 as Int
            val isSelected = p2 as Boolean
            val allSelected = p3 as Boolean
            // The cast throws if the item at this position is not a KnowledgeFileModel.
            val model = adapter.getModel(pos) as KnowledgeFileModel
            when (state) {
                STATE_CHECK_CHANGE -> {
                    // 更新模型数据
                    model.checked = isSelected
                    model.notifyChange() // 触发数据绑定更新视图
                    if (adapter.selectMode) {
                        // The count comes from the RecyclerView's binding adapter. For example, 3
                        // checked items format the title string with "3".
                        fragment.binding!!.titleBar.titleText.text = fragment.getString(R.string.file_selected_title, fragment.binding!!.recyclerView.getBindingAdapter().checkedCount.toString())
                        // When every item is checked the label offers select-nothing. Otherwise it
                        // offers select-all.
                        if (allSelected) {
                            fragment.binding!!.titleBar.selectAllText.setText(R.string.file_select_nothing)
                        } else {
                            fragment.binding!!.titleBar.selectAllText.setText(R.string.file_select_all)
                        }
                        // With nothing ticked (the last tick taken, or Select nothing), select mode is left.
                        if (adapter.checkedCount == 0){
                            adapter.exitSelectMode()
                        }
                    }
                }
                else -> {
                    model.isEdit = isSelected
                    model.notifyChange() // 触发数据绑定更新视图
                    // Only a true third flag changes the title bar and starts the coroutine. A
                    // false one updates just the model.
                    if (allSelected) {
                        if (isSelected) {
                            // 进入编辑模式
                            fragment.binding!!.apply {
                                titleBar.backButton.visibility = View.GONE
                                titleBar.ivRight.visibility = View.GONE
                                titleBar.actionText.visibility = View.VISIBLE
                                titleBar.selectAllText.visibility = View.VISIBLE
                                titleBar.selectAllText.setText(R.string.file_select_all)
                                titleBar.titleText.text = fragment.getString(R.string.file_selected_title, recyclerView.getBindingAdapter().checkedCount.toString())
                                // Converts 60 dp to pixels, rounding to nearest: density 2.75
                                // gives 165 + 0.5 = 165.5, truncated to 165. The result becomes
                                // bottom padding for the list.
                                val paddingBottom = (60f * fragment.requireAppContext().resources.displayMetrics.density + 0.5f).toInt()
                                recyclerView.setPadding(0, 0, 0, paddingBottom)
                            }
                        } else {
                            // 退出编辑模式
                            fragment.binding!!.apply {
                                titleBar.backButton.visibility = View.VISIBLE
                                titleBar.ivRight.visibility = View.VISIBLE
                                titleBar.actionText.visibility = View.GONE
                                titleBar.selectAllText.visibility = View.GONE
                                // Leaving edit mode restores the fragment's own title and removes
                                // the extra bottom padding.
                                titleBar.titleText.text = fragment.title
                                recyclerView.setPadding(0, 0, 0, 0)
                            }
                        }
                        // Runs in the fragment's lifecycleScope, so it is cancelled with that
                        // lifecycle. It receives the new selected flag.
                        fragment.lifecycleScope.launch(block = TransferFlowCoroutine(isSelected, fragment, null, 13))
                    }
                }

        }
    }

    companion object {
        const val STATE_CHECK_CHANGE = 0
    }
}
