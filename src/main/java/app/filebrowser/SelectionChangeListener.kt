/*
 * Reacts to check and edit-mode changes reported for one list index in FolderSelectFragment3.
 * Variant 0 writes isSelected into the item's checked flag. When adapter.y holds, it also
 * recomputes the select-all label, the selected-count title and whether dirInput is enabled. Any
 * other variant writes isSelected into the item's edit flag. When isActive is true, it swaps the
 * title bar between edit and browse layouts and turns pull-to-refresh and load-more off or on to
 * match.
 */
package app.filebrowser

import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter

class SelectionChangeListener(
    private val adapter: BindingAdapter,
    private val fragment: FolderSelectFragment3,
    private val i: Int,
) : (Int, Boolean, Boolean) -> Unit {

    /**
     * Both branches cast the model at index to FileModel, so any other model type at that position
     * throws.
     */
    override fun invoke(index: Int, isSelected: Boolean, isActive: Boolean) {
        val i1 = i
        when (i1) {
            // Check state of a single item changed
            0 -> {
                val model = adapter.t(index) as FileModel
                model.checked = isSelected
                model.notifyChange()
                if (adapter.y) {
                    fragment.binding!!.apply {
                        val totalItems = listView.bindingAdapter.u()
                        val albumItems = fragment.mainViewModel.selected.size
                        val unselectedFiles = fragment.getUnselectedFiles()
                        val selectedItems = unselectedFiles.size
                        // Example: with 10 items, 2 in mainViewModel.selected and 8 returned by
                        // getUnselectedFiles, the check is 10 - 2 == 8, so the label offers select
                        // nothing.
                        if (totalItems - albumItems == selectedItems) {
                            titleBar.selectAllText.setText(R.string.file_select_nothing)
                        } else {
                            titleBar.selectAllText.setText(R.string.file_select_all)
                        }
                        // The count shown is getUnselectedFiles().size, not checkedCount.
                        titleBar.selectedTitle.text = fragment.getString(
                            R.string.file_selected_title,
                            unselectedFiles.size.toString(),
                        )
                        // dirInput is enabled only while at least one item is checked.
                        dirInput.isEnabled = listView.bindingAdapter.checkedCount != 0
                        if (adapter.A.size == 0) {
                            adapter.H()
                        }
                    }
                }
            }

            // Edit mode was switched on or off
            else -> {
                val model = adapter.t(index) as FileModel
                model.edit = isSelected
                model.notifyChange()
                if (isActive) {
                    fragment.binding!!.apply {
                        // Entering edit mode shows the done text, puts the current checkedCount in
                        // the title and stops refresh and load-more.
                        if (isSelected) {
                            titleBar.editIcon.visibility = View.GONE
                            titleBar.doneText.visibility = View.VISIBLE
                            titleBar.listContainer.visibility = View.GONE
                            titleBar.selectAllText.setText(R.string.file_select_all)
                            titleBar.selectedTitle.text = fragment.getString(
                                R.string.file_selected_title,
                                listView.bindingAdapter.checkedCount.toString(),
                            )
                            iconView.setEnableRefresh(false)
                            iconView.setEnableLoadMore(false)
                        } else {
                            titleBar.editIcon.visibility = View.VISIBLE
                            titleBar.listContainer.visibility = View.VISIBLE
                            titleBar.doneText.visibility = View.GONE
                            titleBar.selectAllText.setText(R.string.btn_exit_login)
                            iconView.setEnableRefresh(true)
                            iconView.setEnableLoadMore(true)
                            // Only operations 4 and 8 reset the title; any other value leaves the
                            // previous title text in place.
                            when (fragment.operation) {
                                4 -> {
                                    titleBar.selectedTitle.setText(R.string.file_select)
                                }

                                8 -> {
                                    titleBar.selectedTitle.setText(R.string.home_album_add_dir_title)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
