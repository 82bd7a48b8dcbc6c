/*
 * Reacts to per-row selection changes on the recycle-bin screen, chosen by type. Type 0 stores the
 * check state on the row's FileModel and may update the title bar's selected count and its
 * select-all or select-nothing label. Any other type stores the edit flag. Only when allSelected
 * is true does it also switch the title bar, refresh controls and list padding between edit and
 * normal layout, then launch a transfer coroutine with the new state.
 */
package app.filebrowser

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.backup.TransferFlowCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import kotlinx.coroutines.launch
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter

class SelectionChangeHandler2(
    val adapter: BindingAdapter,
    val owner: RecycleBinFragment,
    val type: Int,
) : Function3<Int, Boolean, Boolean, Unit> {
    override fun invoke(pos: Int, selected: Boolean, allSelected: Boolean) {
        when (type) {
            0 -> {
                val model = adapter.t(pos) as FileModel
                model.checked = selected
                model.notifyChange()
                if (adapter.y) {
                    with(owner) {
                        binding!!.titleBar.titleText.text = getString(R.string.file_selected_title, binding!!.rv.bindingAdapter.checkedCount.toString())
                    }
                    // Once every row is checked, the action offers clearing the selection;
                    // otherwise it offers selecting all.
                    if (allSelected) {
                        owner.binding!!.titleBar.actionText.setText(R.string.file_select_nothing)
                    } else {
                        owner.binding!!.titleBar.actionText.setText(R.string.file_select_all)
                    }
                    if (adapter.A.size == 0) {
                        adapter.H()
                    }
                }
            }

            else -> {
                val model = adapter.t(pos) as FileModel
                model.edit = selected
                model.notifyChange()
                // In this branch the third argument gates the whole layout switch; when it is
                // false, only the model's edit flag changes.
                if (allSelected) {
                    with(owner) {
                        if (selected) {
                            binding!!.titleBar.backIcon.visibility = View.GONE
                            binding!!.titleBar.doneText.visibility = View.VISIBLE
                            binding!!.titleBar.moreIcon.visibility = View.GONE
                            binding!!.titleBar.actionText.setText(R.string.file_select_all)
                            binding!!.titleBar.titleText.text = getString(R.string.file_selected_title, binding!!.rv.bindingAdapter.checkedCount.toString())
                            // Refresh and load-more stay off while editing and are turned back on
                            // when editing ends.
                            binding!!.pageRefresh.setEnableRefresh(false)
                            binding!!.pageRefresh.setEnableLoadMore(false)
                            // This reserves 60dp at the bottom, rounded to the nearest pixel: at
                            // density 3.0, 60 × 3 + 0.5 = 180.5, which truncates to 180 px.
                            binding!!.rv.setPadding(0, 0, 0, (60.0f * hostContext().resources.displayMetrics.density + 0.5f).toInt())
                        } else {
                            binding!!.titleBar.backIcon.visibility = View.VISIBLE
                            binding!!.titleBar.moreIcon.visibility = View.VISIBLE
                            binding!!.titleBar.doneText.visibility = View.GONE
                            binding!!.titleBar.actionText.setText(R.string.file_clear)
                            binding!!.titleBar.titleText.setText(R.string.home_recycle_bin)
                            binding!!.pageRefresh.setEnableRefresh(true)
                            binding!!.pageRefresh.setEnableLoadMore(true)
                            binding!!.rv.setPadding(0, 0, 0, 0)
                        }
                        // The launch uses the fragment's lifecycle scope, so the job is cancelled
                        // with that lifecycle; it receives the same selected value that chose the
                        // layout.
                        lifecycleScope.launch {
                            TransferFlowCoroutine(selected, owner, null, 10).invoke(this)
                        }
                    }
                }
            }
        }
    }
}
