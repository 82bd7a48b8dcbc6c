/*
 * Sets up item layouts and click handling for tag lists shown in a RecyclerView through
 * BindingAdapter. Case 0 and the default case configure an adapter: each registers a layout
 * resolver for its model type and attaches click handling to the view with id item. Case 0 sends
 * those clicks to a second TagListHandler in case 1. That handler reads the tapped AlbumTagModel
 * and navigates to an AlbumFileFragment built for that tag.
 */
package app.album.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.login.ActionDispatcher
import app.login.CheckedStateSetter
import app.player.ItemSetupFunction
import com.drake.brv.BindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.NameArrowCheckModel
import kotlin.reflect.typeOf

class TagListHandler(
    private val caseIndex: Int,
    private val host: TagListFragment
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val setup = p1 as BindingAdapter
                val recycler = p2 as RecyclerView
                val bullpen = ItemSetupFunction(18)
                val scope = bullpen as Any.(Int) -> Int
                if (AlbumTagModel::class.java.isInterface)
                    setup.interfacePool[typeOf<AlbumTagModel>()] = scope
                else
                    setup.typePool[typeOf<AlbumTagModel>()] = scope
                with(setup) {
                    // A single case-1 handler is created here during setup and serves every later
                    // click on the item view, sharing this handler's host.
                    R.id.item.onClick(TagListHandler(1, host) as BindingAdapter.BindingViewHolder.(Int) -> Unit)
                }
            }
            1 -> {
                val view = p1 as BindingAdapter.BindingViewHolder
                val index = p2 as Int
                // The tag comes from the model bound to the clicked holder, not from the position
                // argument.
                val item = view.getModel<AlbumTagModel>()
                val name: String = item.tagName
                val id = item.tagId
                val owner = host
                // The chosen tag reaches AlbumFileFragment only as fragment arguments under the
                // keys tagName and tagId.
                val bundle = Bundle()
                bundle.putString("tagName", name)
                bundle.putInt("tagId", id)
                val child = AlbumFileFragment()
                child.arguments = bundle
                owner.navigator.navigate(child)
            }
            else -> {
                val setup = p1 as BindingAdapter
                val param1 = p2 as RecyclerView
                if (NameArrowCheckModel::class.java.isInterface)
                    setup.interfacePool[typeOf<NameArrowCheckModel>()] = ItemLayoutResolver(2, 2) as (Any.(Int) -> Int)
                else
                    setup.typePool[typeOf<NameArrowCheckModel>()] = ItemLayoutResolver(2, 3) as (Any.(Int) -> Int)
                // The default case sets up checkable NameArrowCheckModel rows: clicks on the item
                // view go to ActionDispatcher case 19, and check-state changes go to
                // CheckedStateSetter case 13.
                setup.onClick(R.id.item, block = ActionDispatcher(setup, 19, host)::invoke)
                setup.onChecked(CheckedStateSetter(setup, 13))
            }
        }
        // Every case works by side effect, so the result is always Unit whatever the index.
        return Unit
    }
}
