/*
 * Reacts to per-item changes from a BindingAdapter through a function taking a position, a new
 * state and a flag marking the last item of a batch. Mode 0 applies edit-mode changes. Each item's
 * edit flag is updated, but only on the last call are the bottom bar and count text switched and a
 * TransferFlowCoroutine launched in the fragment's lifecycle scope. Any other mode applies check
 * changes. It updates the item and, under the adapter.y condition, the selected count plus the
 * visibility and enabled state of the scan, rename and remove entries in the fragment's menu
 * dialog.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import com.drake.brv.BindingAdapter

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.backup.TransferFlowCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.GalleyDirModel

class GalleryDirCallback(
    val adapter: BindingAdapter,
    val fragment: AlbumFolderFragment,
    val mode: Int
) : (Int, Boolean, Boolean) -> Unit {
    override fun invoke(position: Int, state: Boolean, last: Boolean) {
        when (mode) {
            0 -> {
                // 切换编辑模式
                adapter.getModel<GalleyDirModel>(position)!!.apply {
                    edit = state
                    notifyChange()
                }
                // The shared bar is updated once per batch rather than once per item. If no call
                // passes last = true, the bar stays in its old state.
                if (last) {
                    if (state) {
                        // Entering edit mode hides the manage icon and bar, shows the hint, and
                        // seeds the count text from the checked positions already recorded.
                        fragment.binding.loadingView.manageIcon.visibility = View.GONE
                        fragment.binding.loadingView.editHint.visibility = View.VISIBLE
                        fragment.binding.loadingView.manageBar.visibility = View.GONE
                        fragment.binding.loadingView.selectAllText.setText(R.string.file_select_all)
                        fragment.binding.loadingView.selectedText.text = fragment.getString(
                            R.string.file_selected_title,
                            fragment.binding.recyclerView.bindingAdapter.checkedPosition.size.toString()
                        )
                    } else {
                        fragment.binding.loadingView.manageIcon.visibility = View.VISIBLE
                        fragment.binding.loadingView.manageBar.visibility = View.VISIBLE
                        fragment.binding.loadingView.editHint.visibility = View.GONE
                        fragment.binding.loadingView.selectedText.setText(R.string.home_album_manager)
                    }
                    // Launched with the new state after the UI switch. It belongs to the
                    // fragment's lifecycle scope, so it is cancelled when that lifecycle is
                    // destroyed.
                    fragment.lifecycleScope.launch(block = TransferFlowCoroutine(state, fragment, null, 2))
                }
            }
            else -> {
                // 选中状态变化，刷新底部菜单
                val model = adapter.getModel<GalleyDirModel>(position)!!
                model.checked = state
                model.notifyChange()
                // The header count and menu are refreshed only while toggleMode is true. Otherwise only the
                // model's checked flag changes.
                if (adapter.y) {
                    fragment.binding.loadingView.selectedText.text = fragment.getString(
                        R.string.file_selected_title,
                        fragment.binding.recyclerView.bindingAdapter.checkedPosition.size.toString()
                    )
                    // Menu entries are adjusted only while at least one directory is checked and
                    // the menu dialog has a custom view; with nothing checked, the menu keeps its
                    // last state.
                    if (fragment.getCheckedDirs().isNotEmpty()) {
                        val customView = fragment.menuDialog?.customView
                        if (customView != null) {
                            val scanLayout: View = customView.findViewById<LinearLayout>(R.id.ll_scan)
                            val scanIcon = customView.findViewById<ImageView>(R.id.iv_scan)
                            val renameLayout: View = customView.findViewById<LinearLayout>(R.id.ll_rename)
                            val renameIcon = customView.findViewById<ImageView>(R.id.iv_rename)
                            val removeLayout: View = customView.findViewById<LinearLayout>(R.id.ll_remove)
                            val removeIcon = customView.findViewById<ImageView>(R.id.iv_remove)
                            val checkedDirs = fragment.getCheckedDirs()
                            // Single selection: rename is always shown and remove is hidden for
                            // the default directory. Status 1 disables all three entries and swaps
                            // in their disabled icons.
                            if (checkedDirs.size == 1) {
                                val dir = checkedDirs[0]
                                if (dir.isDefault) {
                                    removeLayout.visibility = View.GONE
                                } else {
                                    removeLayout.visibility = View.VISIBLE
                                }
                                renameLayout.visibility = View.VISIBLE
                                if (dir.status == 1) {
                                    scanLayout.isEnabled = false
                                    renameLayout.isEnabled = false
                                    removeLayout.isEnabled = false
                                    scanIcon.setImageResource(R.drawable.ic_menu_scan_disable)
                                    renameIcon.setImageResource(R.drawable.ic_menu_rename_disable)
                                    removeIcon.setImageResource(R.drawable.ic_menu_delete_disable)
                                } else {
                                    scanLayout.isEnabled = true
                                    renameLayout.isEnabled = true
                                    removeLayout.isEnabled = true
                                    scanIcon.setImageResource(R.drawable.ic_menu_scan)
                                    renameIcon.setImageResource(R.drawable.ic_menu_rename)
                                    removeIcon.setImageResource(R.drawable.ic_menu_delete)
                                }
                            } else if (checkedDirs.size > 1) {
                                // Multiple selection: rename is hidden, and its enabled state and
                                // icon are left as they were. For example, with two checked
                                // folders, one default and the other with status 1, rename and
                                // remove end up hidden and scan disabled.
                                renameLayout.visibility = View.GONE
                                if (checkedDirs.firstOrNull { it.isDefault } != null) {
                                    removeLayout.visibility = View.GONE
                                } else {
                                    removeLayout.visibility = View.VISIBLE
                                }
                                // A single folder with status 1 is enough to disable scan and
                                // remove for the whole selection.
                                if (checkedDirs.firstOrNull { it.status == 1 } != null) {
                                    scanLayout.isEnabled = false
                                    removeLayout.isEnabled = false
                                    scanIcon.setImageResource(R.drawable.ic_menu_scan_disable)
                                    removeIcon.setImageResource(R.drawable.ic_menu_delete_disable)
                                } else {
                                    scanLayout.isEnabled = true
                                    removeLayout.isEnabled = true
                                    scanIcon.setImageResource(R.drawable.ic_menu_scan)
                                    removeIcon.setImageResource(R.drawable.ic_menu_delete)
                                }
                            }
                        }
                    }
                    if (adapter.A.size == 0) {
                        adapter.H()
                    }
                }
            }
        }
    }
}
