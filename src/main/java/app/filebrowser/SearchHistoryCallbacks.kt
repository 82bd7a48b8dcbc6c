/*
 * Groups SearchFragment's list callbacks by kind. Kind 1 sets up the keyword history list, whose
 * rows route to kind 4 (put the keyword into the search box) and kind 0 (delete it). Kind 2 sets
 * up the search-type rows with FileItemClickHandler kind 1. Kind 3 sets up the file result grid.
 * Deleting a keyword changes both the history stored in MMKV and the rows on screen, so the two
 * stay in step.
 */
package app.filebrowser

import app.filebrowser.ItemCheckHandler as AdapterItemAction
import android.view.View
import com.google.gson.Gson as HistoryJsonEncoder
import app.login.CheckedStateSetter
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.NameModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.tencent.mmkv.MMKV
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter.BindingViewHolder as c_2
import com.drake.brv.BindingAdapter as e_2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.mutable
import com.drake.brv.utils.getBindingAdapter

class SearchHistoryCallbacks(
    private val owner: SearchFragment,
    private val kind: Int,
) : Function2<Any, Any, Unit> {
    override fun invoke(p1: Any, p2: Any) {
        when (kind) {
            0 -> {
                val holder = p1 as c_2
                val name = (holder.u() as NameModel).name
                // The stored history is read, edited and written back as JSON under search_history
                // before the row goes, so later loadSearchHistory calls no longer return it. Only
                // the first equal entry is dropped.
                val history = SearchFragment.loadSearchHistory().toMutableList()
                history.remove(name)
                MMKV.defaultMMKV().putString("search_history", HistoryJsonEncoder().toJson(history))
                // The entry is removed from the model list first, and the same holder value is
                // then passed to the adapter's d call.
                owner.binding.historyList.mutable.removeAt(holder.d())
                owner.binding.historyList.getBindingAdapter().d(holder.d())
                // Hide the history header once the last entry is gone
                if (owner.binding.historyList.mutable.isEmpty()) {
                    owner.binding.header.visibility = View.GONE
                }
            }
            1 -> {
                val scope = p1 as e_2
                // Interfaces go to the interface pool, classes to the type pool
                if (Modifier.isInterface(NameModel::class.java.modifiers)) {
                    scope.o[typeOf<NameModel>()] = { R.layout.item_history_keyword }
                } else {
                    scope.n[typeOf<NameModel>()] = { R.layout.item_history_keyword }
                }
                scope.onClick(*intArrayOf(R.id.item), block = SearchHistoryCallbacks(owner, 4))
                scope.onClick(*intArrayOf(R.id.rl_clear), block = SearchHistoryCallbacks(owner, 0))
            }
            2 -> {
                val scope = p1 as e_2
                if (Modifier.isInterface(SearchTypeModel::class.java.modifiers)) {
                    scope.o[typeOf<SearchTypeModel>()] = { R.layout.item_textview_type }
                } else {
                    scope.n[typeOf<SearchTypeModel>()] = { R.layout.item_textview_type }
                }
                scope.G(true)
                // Taps go to FileItemClickHandler kind 1, which ignores a row that is already
                // checked and stores a newly checked row's position as searchType.
                scope.onClick(*intArrayOf(R.id.item), block = FileItemClickHandler(scope, owner, 1))
                scope.k = CheckedStateSetter(scope, 21)
            }
            3 -> {
                val scope = p1 as e_2
                if (Modifier.isInterface(FileModel::class.java.modifiers)) {
                    scope.o[typeOf<FileModel>()] = { R.layout.item_file_grid }
                } else {
                    scope.n[typeOf<FileModel>()] = { R.layout.item_file_grid }
                }
                scope.onLongClick(*intArrayOf(R.id.item), block = AdapterItemAction(scope, 3))
                scope.onClick(*intArrayOf(R.id.rl_edit, R.id.cb_file, R.id.rl_check), block = AdapterItemAction(scope, 4))
                scope.onClick(*intArrayOf(R.id.item), block = FileItemClickHandler(scope, owner, 0))
                // This mirrors the grid setup in FileListCallbacks kind 2, but with
                // ItemCheckHandler kinds 3 and 4 and SelectionHandler for k and l.
                scope.k = SelectionHandler(scope, owner, 0)
                scope.l = SelectionHandler(scope, owner, 1)
            }
            else -> {
                val holder = p1 as c_2
                val model = holder.u() as NameModel
                // The cursor is placed after the last character; for a keyword of six characters,
                // the selection is set to 6.
                owner.binding.searchInput.setText(model.name)
                owner.binding.searchInput.setSelection(model.name.length)
            }
        }
    }
}
