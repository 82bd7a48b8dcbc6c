/*
 * Drives the external storage space list of an ExternalFragment, with the behaviour chosen by
 * state. STATE_SETUP registers the SpaceModel item layout and attaches click handlers, each a new
 * SpaceListSetup with another state. Each handler gets the item holder and an int, and takes the
 * SpaceModel from them through Helpers.getValueChecked. Item clicks open a file list or a folder
 * picker. Eject clicks show a confirmation tip. Any other state opens a rename dialog.
 */
package app.home

import app.home.RequestInitializer as SpaceEjectAction

import ui.Helpers
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.account.DialogDismissListener
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.filebrowser.FileListFragment
import app.filebrowser.FolderPickerFragment
import app.filebrowser.LayoutTypeResolver
import app.login.DialogBinder3
import app.mime.FeatureFlags
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SpaceModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import ui.getValueChecked
import androidx.core.os.bundleOf

class SpaceListSetup(private val fragment: ExternalFragment, private val state: Int) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {

        when (state) {
            STATE_SETUP -> {
                val recyclerSetupScope = p1 as RecyclerSetupScope
                val recyclerView = p2 as RecyclerView
                // Register the item layout for SpaceModel
                val layoutResolver = LayoutTypeResolver(11)
                // The layout resolver goes into interfaceTypes only if SpaceModel is an interface,
                // otherwise into classTypes.
                if (Modifier.isInterface(SpaceModel::class.java.modifiers)) {
                    recyclerSetupScope.interfaceTypes[typeOf<SpaceModel>()] = layoutResolver
                } else {
                    recyclerSetupScope.classTypes[typeOf<SpaceModel>()] = layoutResolver
                }
                // Clicks on the checkbox and on the item row both reach the same item-click
                // handler.
                recyclerSetupScope.onClick(
                        R.id.cb,
                        R.id.item,
                        block = SpaceListSetup(fragment, STATE_FILE_ITEM_CLICK)
                )
                recyclerSetupScope.onClick(
                    R.id.rl_eject,
                    block = SpaceListSetup(fragment, STATE_SPACE_EJECT)
                )
                recyclerSetupScope.onClick(
                    R.id.iv_rename,
                    block = SpaceListSetup(fragment, STATE_FILE_ITEM_RENAME)
                )
            }

            STATE_FILE_ITEM_CLICK -> {
                val holder = p1 as ItemHolder
                val model = Helpers.getValueChecked(p2 as Int, holder, "\$this\$onClick") as SpaceModel
                // With partitions enabled, a space whose partitions are null or empty does nothing
                // on click.
                if(FeatureFlags.isPartitionEnabled()) {
                    val partitions = model.partitions
                    if (!partitions.isNullOrEmpty()) {
                        // Exactly one partition opens its path directly as a FileModel of type 1.
                        // Two or more open a folder picker with the whole space under "disk" and
                        // opr 12.
                        if (partitions.size == 1) {
                            val subDisk = partitions.get(0)
                            val diskModel = FileModel(model.name, subDisk.path, type = 1)
                            val session = fragment.session
                            // The folder list starts with the external-space label.
                            val bundle = bundleOf("path" to diskModel, "folder" to arrayListOf(fragment.getString(R.string.file_space_external)))
                            val fileListFragment = FileListFragment()
                            fileListFragment.arguments = bundle
                            session.addFragment(fileListFragment)
                        } else {
                            val session = fragment.session
                            val folder = arrayListOf(fragment.getString(R.string.file_space_external))
                            val bundle = Bundle()
                            bundle.putSerializable("disk", model)
                            bundle.putInt("opr", 12)
                            bundle.putStringArrayList("folder", folder)
                            val pickerFragment = FolderPickerFragment()
                            pickerFragment.arguments = bundle
                            session.addFragment(pickerFragment)
                        }
                    }
                } else {
                    // With partitions disabled, the space's own path is opened with an empty
                    // folder list.
                    val diskModel = FileModel(model.name, model.path)
                    val session = fragment.session
                    val bundle = bundleOf("path" to diskModel, "folder" to ArrayList<String>())
                    val fileListFragment = FileListFragment()
                    fileListFragment.arguments = bundle
                    session.addFragment(fileListFragment)
                }
            }

            STATE_SPACE_EJECT -> {
                val holder = p1 as ItemHolder
                val model = Helpers.getValueChecked(p2 as Int, holder, "\$this\$onClick") as SpaceModel
                if(FeatureFlags.isPartitionEnabled()) {
                    val partitions = model.partitions
                    if (!partitions.isNullOrEmpty()) {
                        // Only the first partition is passed to the eject action, however many the
                        // space has.
                        val subDisk = partitions.get(0)
                        fragment.showLaterTipDialog(R.string.file_space_eject_tip, onOkView = SpaceEjectAction(fragment, subDisk, 0))
                    }
                } else {
                    // Without partitions, the whole space model goes to the eject action.
                    fragment.showLaterTipDialog(R.string.file_space_eject_tip, onOkView = SpaceEjectAction(fragment, model, 0))
                }
            }

            else -> {
                // Covers STATE_FILE_ITEM_RENAME and any other state value.
                val holder = p1 as ItemHolder
                val model = Helpers.getValueChecked(p2 as Int, holder, "\$this\$onClick") as SpaceModel
                // The dialog is built by DialogBinder3 for this space. DialogDismissListener
                // receives its lifecycle callbacks, and the mask uses the dialog_mask colour.
                CustomDialog.show(DialogBinder3(16, model, fragment, false)).setDialogLifecycleCallback(
                    DialogDismissListener(
                        fragment, 19
                    )
                ).setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }

        }
    }

    companion object {
        const val STATE_SETUP = 0
        const val STATE_FILE_ITEM_CLICK = 1
        const val STATE_SPACE_EJECT = 2
        const val STATE_FILE_ITEM_RENAME = 3
    }
}
