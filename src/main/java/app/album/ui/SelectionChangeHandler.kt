/*
 * Applies a checked or edit-mode change at one adapter position to the album model behind it and
 * updates the owning AlbumFileFragment. The handler is a three-argument function that takes the
 * position, the new state and an update flag, and the constructor's type picks which kind of model
 * changes. Directory checks also enable, disable or hide actions in the owner's open menu dialog
 * based on the whole selection. File checks keep each time header's all-checked flag in step with
 * its label group, and edit-mode changes reach the owner only when the update flag is set.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.bean.getChecked
import com.dalmerix.cloud.bean.getLabel
import com.dalmerix.cloud.bean.getStatus
import com.dalmerix.cloud.bean.setAll
import com.dalmerix.cloud.bean.setChecked
import com.dalmerix.cloud.bean.setEdit

// type: 0 checks a directory, 1 switches a directory's edit mode,
// 2 checks a file, any other value switches a header's or file's edit mode.
class SelectionChangeHandler(
    private val adapter: BindingAdapter,
    private val owner: AlbumFileFragment,
    private val type: Int
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(
        index: Any?,
        checked: Any?,
        updateCount: Any?
    ) {
        // The arguments arrive untyped, so anything other than a non-null Int, Boolean and Boolean
        // makes these casts throw.
        val position = index as Int
        val isChecked = checked as Boolean
        val update = updateCount as Boolean
        when (type) {
            0 -> {
                // The model at this position must be a GalleyDirModel, or the cast throws.
                val dirModel = adapter.getModel(position) as GalleyDirModel
                dirModel.setChecked(isChecked)
                dirModel.notifyChange()
                owner.updateSelectCount(update)
                // The menu is adjusted only while something is selected and the dialog's custom
                // view exists; an empty selection leaves the menu as it was.
                if (owner.getSelectList().isNotEmpty()) {
                    val dialog: CustomDialog? = owner.menuDialog
                    val view: View? = dialog?.getCustomView()
                    if (view != null) {
                        val llScan: LinearLayout
                        val ivScan: ImageView
                        val llRename: LinearLayout
                        val ivRename: ImageView
                        val llRemove: LinearLayout
                        val ivRemove: ImageView
                        llScan = view.findViewById(R.id.ll_scan)
                        ivScan = view.findViewById(R.id.iv_scan)
                        llRename = view.findViewById(R.id.ll_rename)
                        ivRename = view.findViewById(R.id.iv_rename)
                        llRemove = view.findViewById(R.id.ll_remove)
                        ivRemove = view.findViewById(R.id.iv_remove)
                        // Every selected item is cast to GalleyDirModel, so the selection must
                        // hold only directories here.
                        val selectList = owner.getSelectList()
                        if (selectList.size == 1) {
                            val model = selectList[0] as GalleyDirModel
                            // With one directory selected, remove is hidden for the default
                            // directory, and rename is made visible again because the
                            // multi-selection branch hides it. Status 1 disables scan, rename and
                            // remove together and swaps in the disabled icons.
                            if (model.isDefault) {
                                llRemove.setVisibility(View.GONE)
                            } else {
                                llRemove.setVisibility(View.VISIBLE)
                            }
                            llRename.setVisibility(View.VISIBLE)
                            if (model.getStatus() == 1) {
                                llScan.setEnabled(false)
                                llRename.setEnabled(false)
                                llRemove.setEnabled(false)
                                ivScan.setImageResource(R.drawable.ic_menu_scan_disable)
                                ivRename.setImageResource(R.drawable.ic_menu_rename_disable)
                                ivRemove.setImageResource(R.drawable.ic_menu_delete_disable)
                            } else {
                                llScan.setEnabled(true)
                                llRename.setEnabled(true)
                                llRemove.setEnabled(true)
                                ivScan.setImageResource(R.drawable.ic_menu_scan)
                                ivRename.setImageResource(R.drawable.ic_menu_rename)
                                ivRemove.setImageResource(R.drawable.ic_menu_delete)
                            }
                        } else if (selectList.size > 1) {
                            // With several directories selected, rename is hidden, so its enabled
                            // state is left untouched. Remove is hidden if any of them is the
                            // default, for example three checked with one default.
                            llRename.setVisibility(View.GONE)
                            var default: GalleyDirModel? = null
                            val iterator = selectList.iterator()
                            while (iterator.hasNext()) {
                                val model = iterator.next() as GalleyDirModel
                                if (model.isDefault) {
                                    default = model
                                    break
                                }
                            }
                            if (default != null) {
                                llRemove.setVisibility(View.GONE)
                            } else {
                                llRemove.setVisibility(View.VISIBLE)
                            }
                            // One directory with status 1 anywhere in the selection disables scan
                            // and remove for the whole group.
                            var encrypted: GalleyDirModel? = null
                            val iterator2 = selectList.iterator()
                            while (iterator2.hasNext()) {
                                val item = iterator2.next() as GalleyDirModel
                                if (item.getStatus() == 1) {
                                    encrypted = item
                                    break
                                }
                            }
                            if (encrypted != null) {
                                llScan.setEnabled(false)
                                llRemove.setEnabled(false)
                                ivScan.setImageResource(R.drawable.ic_menu_scan_disable)
                                ivRemove.setImageResource(R.drawable.ic_menu_delete_disable)
                            } else {
                                llScan.setEnabled(true)
                                llRemove.setEnabled(true)
                                ivScan.setImageResource(R.drawable.ic_menu_scan)
                                ivRemove.setImageResource(R.drawable.ic_menu_delete)
                            }
                        }
                    }
                }
                // Flips the adapter's toggle mode once no position is checked.
                if (adapter.checkedPositions.size == 0) {
                    adapter.toggle()
                }
            }
            1 -> {
                val dirModel = adapter.getModel(position) as GalleyDirModel
                dirModel.setEdit(isChecked)
                dirModel.notifyChange()
                // The owner is told only when the update flag is set. Interaction is turned off
                // when entering edit mode and back on when leaving it, but this step is skipped
                // while a drag selection is active.
                if (update) {
                    owner.onEditModeChanged(isChecked)
                    val helper = owner.dragSelectHelper
                    if (helper == null || !helper.isActive) {
                        owner.setInteractionEnabled(!isChecked)
                    }
                }
            }
            2 -> {
                val fileModel = adapter.getModel(position) as AlbumFileModel
                fileModel.setChecked(isChecked)
                fileModel.notifyChange()
                val label = fileModel.getLabel()
                val list = owner.getItemsByLabel(label)
                // The header is checked only when every file under its label is checked
                val allChecked = !list.isNullOrEmpty() && list.all { (it as AlbumFileModel).getChecked() }
                // For example, a label with three files, two of them checked, gives false, and
                // checking the third gives true. A null or empty group gives false, and a missing
                // header is skipped.
                val header: TimeHeaderModel? = owner.getHeaderByLabel(fileModel.getLabel())
                if (header != null) {
                    header.setAll(allChecked)
                    header.notifyChange()
                }
                owner.updateSelectCount(update)
                // Toggle mode is flipped only when nothing remains checked and the owner's
                // anchorPosition is -1.
                if (adapter.checkedPositions.size == 0 && owner.anchorPosition == -1) {
                    adapter.toggle()
                }
            }
            else -> {
                // The layout id picks the model class. Positions of any other view type change no
                // model but still reach the owner when update is set.
                val viewType = adapter.getItemViewType(position)
                if (viewType == R.layout.item_time_header) {
                    val headerModel = adapter.getModel(position) as TimeHeaderModel
                    headerModel.setEdit(isChecked)
                    headerModel.notifyChange()
                } else if (viewType == R.layout.item_album_file) {
                    val fileModel = adapter.getModel(position) as AlbumFileModel
                    fileModel.setEdit(isChecked)
                    fileModel.notifyChange()
                }
                if (update) {
                    owner.onEditModeChanged(isChecked)
                    val helper = owner.dragSelectHelper
                    if (helper == null || !helper.isActive) {
                        owner.setInteractionEnabled(!isChecked)
                    }
                }
            }
        }
    }
}
