package app.action

import androidx.recyclerview.widget.RecyclerView
import app.album.ui.AlbumDetailFragment2
import app.album.ui.onCheckedChange
import app.album.ui.setSingleMode
import app.login.ActionDispatcher
import app.login.CheckedStateSetter
import app.login.ItemLayoutSelector
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SearchTypeModel
import com.drake.brv.BindingAdapter
import kotlin.reflect.typeOf

/**
 * A list setup, told apart by kind; its one caller is the album page's filter sheet (kind 15): the
 * file-type rows (SearchTypeModel, the search-type row layouts), one checked at a time; a tap
 * selects that type (app.login.ActionDispatcher 16 sets the page's showType).
 */
class AdapterSetupAction(private val kind: Int, private val owner: AlbumDetailFragment2) {
    fun invoke(adapter: BindingAdapter, rv: RecyclerView) {
        @Suppress("UNCHECKED_CAST")
        adapter.typePool[typeOf<SearchTypeModel>()] = ItemLayoutSelector(2, 29) as (Any.(Int) -> Int)
        adapter.setSingleMode(true)
        adapter.onClick(R.id.item, block = ActionDispatcher(owner, 16, adapter)::invoke)
        adapter.onCheckedChange = CheckedStateSetter(adapter, 10)
    }
}
