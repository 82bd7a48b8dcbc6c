/*
 * Applies a file list's row check and edit changes to their FileModels: kind 0 handles check
 * changes and any other kind handles edit changes, and both write the flag and then call
 * notifyChange so the row redraws. Edit changes made by the user also reshape the fragment's title
 * bar, refresh layout and list padding, start a task on its lifecycle scope and reset drag
 * selection.
 */
package app.album.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.backup.TransferFlowCoroutine as FileTasks
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import kotlinx.coroutines.launch

/**
 * (Int, Boolean, Boolean) -> Unit
 * Checked (kind 0) and edit mode (other kinds) callbacks of the file list.
 */
class FileSelectionListener(
    val list: BindingAdapter,
    val fragment: FileBrowserFragment,
    val kind: Int,
) : (Int, Boolean, Boolean) -> Unit {

    override fun invoke(pos: Int, checked: Boolean, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val model = list.getModel<FileModel>(pos)
                model.checked = checked
                model.notifyChange()
                // Outside toggle mode the title is not updated and toggle is never called; inside
                // it, unchecking the last checked row calls toggle to leave the mode.
                if (list.toggleMode) {
                    fragment.updateSelectionTitle(fromUser)
                    // 没有选中的条目时结束选择状态
                    if (list.checkedPosition.size == 0) list.toggle()
                }
            }

            else -> {
                /* 切换条目编辑状态 */
                val model = list.getModel<FileModel>(pos)
                model.edit = checked
                model.notifyChange()
                // Edit changes not made by the user only update the model and leave the title bar,
                // padding and drag selection as they are.
                if (fromUser) {
                    fragment.run {
                        val b = binding
                        val bar = b.fourth as TitleBarBinding
                        val refresh = b.fifth as PageRefreshLayout
                        val rv = b.sixth as RecyclerView
                        // Entering edit mode: the title shows the checked count read at this
                        // moment, for example "0" when nothing is checked yet.
                        if (checked) {
                            (bar.tvMenu as ImageView).visibility = View.GONE
                            (bar.ivDone as TextView).visibility = View.VISIBLE
                            (bar.ivSearch as LinearLayout).visibility = View.GONE
                            (bar.tvTips as TextView).visibility = View.VISIBLE
                            (bar.tvTips as TextView).setText(R.string.file_select_all)
                            (bar.tvTitle as TextView).text = getString(
                                R.string.file_selected_title, rv.bindingAdapter.checkedPosition.size.toString()
                            )
                            refresh.j1 = false
                            refresh.B = false
                            // Bottom padding is 60 dp rounded to pixels; at density 2.75 that is
                            // 60 × 2.75 + 0.5 = 165.5, truncated to 165.
                            rv.setPadding(0, 0, 0, (60 * requireContext().resources.displayMetrics.density + 0.5f).toInt())
                        } else {
                            (bar.tvMenu as ImageView).visibility = View.VISIBLE
                            (bar.ivSearch as LinearLayout).visibility = View.VISIBLE
                            (bar.ivDone as TextView).visibility = View.GONE
                            (bar.tvTips as TextView).visibility = View.GONE
                            (bar.tvTitle as TextView).text = path.name
                            // Restores both flags that the entry branch cleared, so the two
                            // branches must stay mirror images of each other.
                            refresh.j1 = true
                            refresh.B = true
                            rv.setPadding(0, 0, 0, 0)
                        }
                        // Started on every user-made edit change, both entering and leaving, with
                        // the new state as its first argument.
                        lifecycleScope.launch(block = FileTasks(checked, this, null, 4))

                        /* 未在拖拽时重新设置拖拽选择 */
                        if (dragSelector == null || !dragSelector!!.dragging) setupDragSelector(!checked)
                    }
                }
            }
        }
    }
}
