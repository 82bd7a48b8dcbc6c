/*
 * Holds several list callbacks for AlbumFileFragment in one function object, and the constructor's
 * index picks the branch. The receiver is the adapter scope, a view or a position, depending on
 * the branch. The last branch builds the file list, whose AlbumFileModel rows get their layout
 * from a second instance with index 2; that instance reads owner2.viewMode each time it is asked.
 * Index 1 returns a Boolean, index 2 returns a layout id, and every other branch returns Unit.
 */
package app.album.ui

import kotlin.reflect.typeOf

import ui.isInterfaceClass

import com.drake.brv.utils.bindingAdapter

import com.drake.brv.BindingAdapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.SelectionClickHandler
import app.login.CheckedStateSetter
import app.login.ItemLayoutSelector
import app.filebrowser.editMode
import app.album.ui.GalleryClickHandler as AlbumListSetup2Click
import app.album.ui.SelectionChangeHandler as AlbumListSelectionCallback
import app.album.ui.AlbumRecognizeTask as AlbumListBindCallback
import app.album.ui.FileListClickListener as EmptyActionListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import ui.Helpers

/**
 * Album file list callbacks; [index] picks which one this instance runs.
 */
class AlbumListSetup2(val owner2: AlbumFileFragment, val index: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, argument: Any?): Any? {
        when (index) {
            0 -> {
                val view = receiver as View
                val owner = this.owner2
                // The upload and add buttons get EmptyActionListener handlers with indexes 0 and
                // 1.
                view.findViewById<View>(R.id.btn_upload).setOnClickListener(EmptyActionListener(owner, 0))
                view.findViewById<View>(R.id.btn_add).setOnClickListener(EmptyActionListener(owner, 1))
            }
            1 -> {
                // The receiver carries the row position and the argument carries the new checked
                // state; the let block ignores the argument.
                val position = argument.let { receiver as Int }
                val checked = argument as Boolean
                val owner = this.owner2
                val handled: Boolean
                // view mode 3 does not allow selecting
                if (owner.viewMode != 3) {
                    // Outside edit mode every check is cleared first, so only the row set below
                    // stays checked.
                    if (!(owner.binding.rv as RecyclerView).bindingAdapter.editMode) {
                        (owner.binding.rv as RecyclerView).bindingAdapter.resetChecked()
                    }
                    val models = (owner.binding.rv as RecyclerView).bindingAdapter.models
                    val item: Any? = if (models != null) {
                        // A position past the end of the list, or a null models list, gives null,
                        // which ends in false.
                        models.getOrNull(position)
                    } else {
                        null
                    }
                    // Only file and directory rows can be checked; any other model, such as a time
                    // header, is left as it is.
                    if (item is AlbumFileModel || item is GalleyDirModel) {
                        (owner.binding.rv as RecyclerView).bindingAdapter.setChecked(position, checked)
                        handled = true
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                return handled
            }
            2 -> {
                // viewMode 1 maps to item_album_file and 2 maps to item_album_file_month; every
                // other value, for example 0 or 3, maps to item_album_file_year.
                val viewMode = this.owner2.viewMode
                return if (viewMode != 1) {
                    if (viewMode != 2) R.layout.item_album_file_year else R.layout.item_album_file_month
                } else {
                    R.layout.item_album_file
                }
            }
            3 -> {
                val setupScope = receiver as BindingAdapter
                // The SearchTypeModel selector goes to interfacePool when isInterfaceClass says
                // so, otherwise to typePool; the two selectors differ only in their second index.
                if (isInterfaceClass(setupScope, "\$this\$setup", argument as RecyclerView, "it", SearchTypeModel::class.java)) {
                    setupScope.interfacePool[typeOf<SearchTypeModel>()] = ItemLayoutSelector(2, 28) as (Any.(Int) -> Int)
                } else {
                    setupScope.typePool[typeOf<SearchTypeModel>()] = ItemLayoutSelector(2, 29) as (Any.(Int) -> Int)
                }
                // Single mode keeps at most one row checked. Item clicks go to
                // AlbumListSetup2Click index 4, and check changes go to CheckedStateSetter index
                // 10.
                setupScope.setSingleMode(true)
                setupScope.onClick(
                    *intArrayOf(R.id.item), block = AlbumListSetup2Click(this.owner2, setupScope, 4)::invoke)
                setupScope.onCheckedChange = CheckedStateSetter(setupScope, 10)
            }
            4 -> {
                val setupScope = receiver as BindingAdapter
                if (isInterfaceClass(setupScope, "\$this\$setup", argument as RecyclerView, "it", GalleyDirModel::class.java)) {
                    setupScope.interfacePool[typeOf<GalleyDirModel>()] = ItemLayoutSelector(2, 22) as (Any.(Int) -> Int)
                } else {
                    setupScope.typePool[typeOf<GalleyDirModel>()] = ItemLayoutSelector(2, 23) as (Any.(Int) -> Int)
                }
                // Directory rows always use item_album_dir. The checkbox and its row area share
                // one click handler, and item taps and selection changes go to the owner's
                // handlers.
                setupScope.layouts(R.layout.item_album_dir)
                setupScope.onClick(
                    *intArrayOf(R.id.cb_file, R.id.rl_check), block = SelectionClickHandler(setupScope, 12)::invoke)
                val owner = this.owner2
                setupScope.onClick(
                    *intArrayOf(R.id.item), block = AlbumListSetup2Click(setupScope, owner, 0)::invoke)
                setupScope.onCheckedChange = AlbumListSelectionCallback(setupScope, owner, 0)
                setupScope.onSelectionChange = AlbumListSelectionCallback(setupScope, owner, 1)
            }
            else -> {
                val setupScope = receiver as BindingAdapter
                val classTypes = setupScope.typePool
                val interfaceTypes = setupScope.interfaceTypes
                // Clearing the models first drops earlier rows before the type pools are bound
                // again.
                setupScope.resetModels(emptyList())
                // 512 is Modifier.INTERFACE
                if (TimeHeaderModel::class.java.modifiers and 512 != 0) {
                    interfaceTypes[typeOf<TimeHeaderModel>()] = ItemLayoutSelector(2, 24) as (Any.(Int) -> Int)
                } else {
                    classTypes[typeOf<TimeHeaderModel>()] = ItemLayoutSelector(2, 25) as (Any.(Int) -> Int)
                }
                val owner = this.owner2
                // This index-2 instance is registered as the AlbumFileModel layout function, so it
                // picks the row layout from owner2.viewMode when asked, and a viewMode change
                // shows on the next rebind.
                val layoutMapper = AlbumListSetup2(owner, 2)
                if (AlbumFileModel::class.java.modifiers and 512 != 0) {
                    interfaceTypes[typeOf<AlbumFileModel>()] = layoutMapper as (Any.(Int) -> Int)
                } else {
                    classTypes[typeOf<AlbumFileModel>()] = layoutMapper as (Any.(Int) -> Int)
                }
                setupScope.layouts(R.layout.item_album_file, R.layout.item_album_file_month)
                // Taps on a header child go to AlbumListSetup2Click index 1, and tv_all uses
                // onViewClick with index 2.
                setupScope.onChildClick(
                    intArrayOf(R.id.header), AlbumListSetup2Click(setupScope, owner, 1)
                )
                setupScope.onClick(
                    *intArrayOf(R.id.cb_file, R.id.rl_check), block = SelectionClickHandler(setupScope, 13)::invoke)
                setupScope.onViewClick(R.id.tv_all, AlbumListSetup2Click(owner, setupScope, 2))
                setupScope.onClick(
                    *intArrayOf(R.id.item), block = AlbumListSetup2Click(setupScope, owner, 3)::invoke)
                setupScope.onCheckedChange = AlbumListSelectionCallback(setupScope, owner, 2)
                setupScope.onSelectionChange = AlbumListSelectionCallback(setupScope, owner, 3)
                setupScope.onBind(AlbumListBindCallback(setupScope, 0, owner)::invoke)
            }
        }
        // Branches 1 and 2 return earlier with their own values; all others end here with Unit.
        return Unit
    }
}
