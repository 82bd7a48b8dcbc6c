/*
 * Configures BindingAdapter lists on the album search screen and handles taps on their rows, with
 * one class serving every role through the integer kind chosen at construction. The configuring
 * kinds register a view-type function for each model class, then attach further instances of this
 * class for clicks and long clicks. The row kinds read the bound model and change edit mode and
 * selection state held by AlbumSearchFragment. Kind 11 hands kind 5 to each page row, and kind 5
 * hands kind 8 to that row's inner list, so the three layers of list share this one owner.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import app.log.LogHelper.Companion.attachRefreshFragment

import androidx.recyclerview.widget.RecyclerView
import app.player.ItemSetupFunction
import app.serializer.PlaceholderItem
import app.serializer.PlaceholderItemMarker
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel
import com.dalmerix.cloud.bean.AlbumSearchPage
import com.dalmerix.cloud.bean.FileModel
import java.lang.reflect.Modifier
import l4.h_2
import tasks.FragmentScopeTask
import app.util5.c0_2
import kotlin.reflect.typeOf

/**
 * Kinds 2, 8, 11 and the default configure a BindingAdapter for a list; the other kinds handle events on
 * that list's rows. Default wires 0 and 1, 2 wires 6 and 7, 11 wires 3, 4 and 5, 5 wires 8, and 8
 * wires 9 and 10. Every branch returns Unit, and a p1 of the wrong type throws ClassCastException.
 */
class AlbumSearchSetup(private val owner: AlbumSearchFragment, private val kind: Int) :
    (Any?, Any?) -> Any {
    /**
     * invoke is declared to return Any, so each branch returns Unit explicitly instead of a value.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Rows that do not use the file layout are ignored, so a long click on any other
                // row changes nothing.
                if (vh.f == R.layout.item_album_search_file) {
                    val model = vh.u() as AlbumFileModel
                    // A long click counts only outside edit mode: it enters edit mode and makes
                    // this row the first checked one.
                    if (!model.edit) {
                        owner.enterEditMode()
                        model.checked = true
                        model.notifyChange()
                        // Kind 0 records the check with setSearchItemChecked, kind 3 records none,
                        // and kind 9 uses setItemChecked.
                        owner.setSearchItemChecked(model, true)
                        owner.updateSelectAllText()
                    }
                }
                return Unit
            }

            1 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                if (vh.f == R.layout.item_album_search_file) {
                    val model = vh.u() as AlbumFileModel
                    if (!model.edit) {
                        val allFiles = ArrayList<FileModel>()
                        // The file list is rebuilt from the rows in rvResult, skipping rows that
                        // are not AlbumFileModel, so placeholder rows never reach openFile.
                        c0_2.f(owner.binding.rvResult).w?.forEach {
                            if (it is AlbumFileModel) {
                                allFiles.add(it.toFileModel())
                            }
                        }
                        owner.openFile(model.toFileModel(), allFiles)
                    } else {
                        // In edit mode a tap toggles the check. With one checked row, tapping it
                        // unchecks it, getSelectedFiles() comes back empty and exitEditMode()
                        // runs.
                        model.checked = !model.checked
                        model.notifyChange()
                        owner.setSearchItemChecked(model, model.checked)
                        owner.updateSelectAllText()
                        if (owner.getSelectedFiles().isEmpty()) {
                            owner.exitEditMode()
                        }
                    }
                }
                return Unit
            }

            2 -> {
                val setup = p1 as BindingAdapter
                // The mapper is keyed by typeOf<AlbumSearchHistoryModel>(), so rows whose model
                // has that type get the type it returns.
                val historyType = ViewTypeMapper(2)
                // interface models are registered in a separate pool from concrete ones
                if (Modifier.isInterface(AlbumSearchHistoryModel::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AlbumSearchHistoryModel>()] = historyType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<AlbumSearchHistoryModel>()] = historyType as (Any.(Int) -> Int)
                }
                // Both handlers share this owner, so a tap on either view acts on the fragment
                // that built the list.
                setup.z(R.id.item, AlbumSearchSetup(owner, 6))
                setup.z(R.id.iv_delete, AlbumSearchSetup(owner, 7))
                return Unit
            }

            3 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                if (vh.f == R.layout.item_album_search_file) {
                    val model = vh.u() as AlbumFileModel
                    if (!model.edit) {
                        owner.enterEditMode()
                        model.checked = true
                        model.notifyChange()
                        owner.updateSelectAllText()
                    }
                }
                return Unit
            }

            4 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                if (vh.f == R.layout.item_album_search_file) {
                    val model = vh.u() as AlbumFileModel
                    if (!model.edit) {
                        // Unlike kind 1, this branch takes its sibling list from
                        // owner.getFileModels() and does not read the list's rows.
                        owner.openFile(model.toFileModel(), owner.getFileModels())
                    } else {
                        model.checked = !model.checked
                        model.notifyChange()
                        owner.updateSelectAllText()
                        if (owner.getSelectedFiles().isEmpty()) {
                            owner.exitEditMode()
                        }
                    }
                }
                return Unit
            }

            5 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                if (vh.f == R.layout.item_album_search_page) {
                    // The page layout is expected to contain rv_page, and the !! throws if it is
                    // missing.
                    val rvPage = vh.a.findViewById<RecyclerView>(R.id.rv_page)!!
                    c0_2.n(rvPage, 4, 14)
                    // Two h_2 objects are added to rvPage, one with d = 2 and one with d = 1, and
                    // each gets j(2) before rvPage.i is called.
                    val horizontalSpaceDecoration = h_2(rvPage.context)
                    horizontalSpaceDecoration.d = 2
                    horizontalSpaceDecoration.j(2)
                    rvPage.i(horizontalSpaceDecoration)
                    val verticalSpaceDecoration = h_2(rvPage.context)
                    verticalSpaceDecoration.d = 1
                    verticalSpaceDecoration.j(2)
                    rvPage.i(verticalSpaceDecoration)
                    // The inner list is configured by kind 8, so each page's rows are handled by
                    // kinds 9 and 10.
                    c0_2.u(rvPage, AlbumSearchSetup(owner, 8))
                }
                return Unit
            }

            6 -> {
                val item = (p1 as BindingAdapter.BindingViewHolder).u() as AlbumSearchHistoryModel
                // Both text fields are set before showSearchResult() runs, so the keyword is
                // already in place when the search starts.
                owner.binding.searchInput.setText(item.keyword)
                owner.binding.searchText.setText(item.keyword)
                owner.showSearchResult()
                return Unit
            }

            7 -> {
                val item = (p1 as BindingAdapter.BindingViewHolder).u() as AlbumSearchHistoryModel
                // The history row's model goes into the task together with the owner, and the task
                // is passed to attachRefreshFragment.
                owner.attachRefreshFragment(block = FragmentScopeTask(owner, item, null, 6))
                return Unit
            }

            8 -> {
                val setup = p1 as BindingAdapter
                // ViewTypeMapper 3, 4 and 5 serve this inner list. The page list in kind 11
                // registers PlaceholderItem and AlbumFileModel again with mappers 0 and 1, in its
                // own pools.
                val placeholderType = ViewTypeMapper(3)
                if (Modifier.isInterface(PlaceholderItem::class.java.modifiers)) {
                    setup.interfacePool[typeOf<PlaceholderItem>()] = placeholderType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<PlaceholderItem>()] = placeholderType as (Any.(Int) -> Int)
                }
                val fileType = ViewTypeMapper(4)
                if (Modifier.isInterface(AlbumFileModel::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AlbumFileModel>()] = fileType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<AlbumFileModel>()] = fileType as (Any.(Int) -> Int)
                }
                val markerType = ViewTypeMapper(5)
                if (Modifier.isInterface(PlaceholderItemMarker::class.java.modifiers)) {
                    setup.interfacePool[typeOf<PlaceholderItemMarker>()] = markerType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<PlaceholderItemMarker>()] = markerType as (Any.(Int) -> Int)
                }
                // A method reference to invoke is passed here because onLongClick takes its block
                // as a named argument.
                setup.onLongClick(*intArrayOf(R.id.item), block = AlbumSearchSetup(owner, 9)::invoke)
                setup.z(R.id.item, AlbumSearchSetup(owner, 10))
                setup.h = NetCommandDialog(owner, 8)
                return Unit
            }

            9 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                // Placeholder rows end the handler at once, before the file-layout check.
                if (vh.f == R.layout.item_album_search_placeholder) {
                    return Unit
                }
                if (vh.f == R.layout.item_album_search_file) {
                    val model = vh.u() as AlbumFileModel
                    if (!model.edit) {
                        owner.enterEditMode()
                        model.checked = true
                        model.notifyChange()
                        // setItemChecked is used here, while the long click on the result list in
                        // kind 0 calls setSearchItemChecked.
                        owner.setItemChecked(model, true)
                        owner.updateSelectAllText()
                    }
                }
                return Unit
            }

            10 -> {
                val vh = p1 as BindingAdapter.BindingViewHolder
                if (vh.f == R.layout.item_album_search_placeholder) {
                    return Unit
                }
                if (vh.f == R.layout.item_album_search_file) {
                    val model = vh.u() as AlbumFileModel
                    if (!model.edit) {
                        // Outside edit mode the tapped file is opened with owner.getFileModels()
                        // as its sibling list.
                        owner.openFile(model.toFileModel(), owner.getFileModels())
                    } else {
                        model.checked = !model.checked
                        model.notifyChange()
                        owner.setItemChecked(model, model.checked)
                        owner.updateSelectAllText()
                        if (owner.getSelectedFiles().isEmpty()) {
                            owner.exitEditMode()
                        }
                    }
                }
                return Unit
            }

            11 -> {
                val setup = p1 as BindingAdapter
                // AlbumSearchPage is mapped through ItemSetupFunction, while the placeholder and
                // file types use ViewTypeMapper.
                val pageType = ItemSetupFunction(29)
                if (Modifier.isInterface(AlbumSearchPage::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AlbumSearchPage>()] = pageType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<AlbumSearchPage>()] = pageType as (Any.(Int) -> Int)
                }
                val placeholderType = ViewTypeMapper(0)
                if (Modifier.isInterface(PlaceholderItem::class.java.modifiers)) {
                    setup.interfacePool[typeOf<PlaceholderItem>()] = placeholderType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<PlaceholderItem>()] = placeholderType as (Any.(Int) -> Int)
                }
                val fileType = ViewTypeMapper(1)
                if (Modifier.isInterface(AlbumFileModel::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AlbumFileModel>()] = fileType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<AlbumFileModel>()] = fileType as (Any.(Int) -> Int)
                }
                setup.onLongClick(*intArrayOf(R.id.item), block = AlbumSearchSetup(owner, 3)::invoke)
                setup.z(R.id.item, AlbumSearchSetup(owner, 4))
                // Field g receives the kind 5 instance, which sets up each page row's inner list.
                setup.g = AlbumSearchSetup(owner, 5)
                setup.h = NetCommandDialog(owner, 6)
                return Unit
            }

            else -> {
                val setup = p1 as BindingAdapter
                // The default kind maps both model types through ItemSetupFunction, 27 for
                // placeholders and 28 for files.
                val placeholderType = ItemSetupFunction(27)
                if (Modifier.isInterface(PlaceholderItem::class.java.modifiers)) {
                    setup.interfacePool[typeOf<PlaceholderItem>()] = placeholderType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<PlaceholderItem>()] = placeholderType as (Any.(Int) -> Int)
                }
                val fileType = ItemSetupFunction(28)
                if (Modifier.isInterface(AlbumFileModel::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AlbumFileModel>()] = fileType as (Any.(Int) -> Int)
                } else {
                    setup.typePool[typeOf<AlbumFileModel>()] = fileType as (Any.(Int) -> Int)
                }
                setup.onLongClick(*intArrayOf(R.id.item), block = AlbumSearchSetup(owner, 0)::invoke)
                setup.z(R.id.item, AlbumSearchSetup(owner, 1))
                // CallbackHolder receives this adapter as well as the owner.
                setup.h = CallbackHolder(setup, 16, owner)
                return Unit
            }
        }
    }
}
