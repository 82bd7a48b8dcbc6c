/*
 * Dispatches album-screen callbacks for a CategoryTabFragment through one Function2, where the
 * integer type picks the action, so each instance stands in for a separate lambda given to list
 * adapters and page callbacks. The setup branches (5, 8, 10 and the default) run on a
 * BindingAdapter. Each registers a layout function for one model type and attaches click, create
 * or bind handlers, which are new instances of this class with other type values. The click
 * branches (1, 2, 4, 7) read the clicked holder's model and navigate to a fragment that receives
 * it as a Parcelable argument. Branch 3 builds a nested horizontal list inside each smart-category
 * item, and branch 9 opens either a favorites file list or the image pager.
 */
package app.album.ui

import com.drake.brv.utils.setup

import com.drake.brv.BindingAdapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.backup.ErrorDetailAction as ItemBindAction
import app.binding.AlbumSmartCategoryBinding as ItemAlbumCategorySmartBinding
import app.player.ItemSetupFunction as ItemLayoutSelector
import app.album.ui.ItemLayoutResolver as ItemLayoutProvider
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumSmartModel
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear

/**
 * type is fixed per instance and selects one branch of the when. owner supplies the binding,
 * navigator, view models and selection state to every branch. Nested handlers are created with the
 * same owner, so chained callbacks all act on one fragment.
 */
class AlbumActionLambda(val type: Int,val owner:CategoryTabFragment): Function2<Any?,Any?,Any> {
    /**
     * The two arguments are cast differently per branch. Click and create branches take a
     * BindingViewHolder and an Int position, setup branches take a BindingAdapter, and branch 9
     * takes an Int index. An argument of another type throws ClassCastException.
     */
    override fun invoke(parameter1: Any?, parameter2: Any?): Any {
        with(owner){
            when (type) {
                // This is the error callback: it ignores both arguments and switches the
                // PageRefreshLayout to its error state. Branch 6 does the same.
                0 -> {
                    (binding.page as PageRefreshLayout).showError()
                }
                1 -> {
                    with(parameter1 as BindingAdapter.BindingViewHolder) {
                        with(parameter2 as Int){
                            // getModel reads the model bound at the clicked holder. this@with in
                            // the bundle below refers to this AlbumRecognizeModel, stored under
                            // "person".
                            with(getModel<AlbumRecognizeModel>()) {
                                navigator.navigateTo(
                                    AlbumPersonFragment().apply {
                                        arguments = Bundle().apply { putParcelable("person", this@with) }
                                    }
                                )
                            }
                        }
                    }
                }
                2 -> {
                    with(parameter1 as BindingAdapter.BindingViewHolder) {
                        with(parameter2 as Int){
                            // Same pattern as branch 1, but the AlbumSmartModel goes to
                            // SmartAlbumFragment under the key "model".
                            with(getModel<AlbumSmartModel>()) {
                                navigator.navigateTo(
                                    SmartAlbumFragment().apply {
                                        arguments = Bundle().apply { putParcelable("model", this@with) }
                                    }
                                )
                            }
                        }
                    }
                }
                3 -> {
                    with(parameter1 as BindingAdapter.BindingViewHolder) {
                        with(parameter2 as Int){
                            // bind the item view through reflection when the holder has no binding yet
                            val currentBinding = viewBinding
                            val itemBinding: ItemAlbumCategorySmartBinding
                            if (currentBinding == null) {
                                itemBinding = ItemAlbumCategorySmartBinding::class.java.getMethod("l", View::class.java)
                                    .invoke(null, itemView) as ItemAlbumCategorySmartBinding
                                // Storing the binding on the holder means later calls for the same
                                // holder take the else path and reuse it, without the reflective
                                // lookup.
                                viewBinding = itemBinding
                            } else {
                                itemBinding = currentBinding as ItemAlbumCategorySmartBinding
                            }
                            with(itemBinding) {
                                // Branch 8 registers this branch through onCreate, so the layout
                                // manager, spacing decoration and adapter are attached when the
                                // holder is created, not on each bind.
                                this.rv.linear(RecyclerView.HORIZONTAL)
                                val decoration = SpaceItemDecoration(this.rv.context)
                                decoration.setDivider(8)
                                this.rv.addItemDecoration(decoration)
                                // The nested adapter is configured by branch 5, which registers
                                // AlbumRecognizeModel items and routes their clicks to branch 7.
                                this.rv.setup(AlbumActionLambda(5, this@AlbumActionLambda.owner)::invoke)
                            }
                        }
                    }
                }
                4 ->  {
                    with(parameter1 as BindingAdapter.BindingViewHolder) {
                        with(parameter2 as Int){
                            // Tag items navigate to AlbumTagFragment with the AlbumTagModel under
                            // "tag".
                            with(getModel<AlbumTagModel>()) {
                                navigator.navigateTo(
                                    AlbumTagFragment().apply {
                                        arguments = Bundle().apply { putParcelable("tag", this@with) }
                                    }
                                )
                            }
                        }
                    }
                }
                5 ->  {
                    with(parameter1 as BindingAdapter) {
                        // item layouts are registered separately for interface and class model types
                        if (Modifier.isInterface(AlbumRecognizeModel::class.java.modifiers)) {
                            // Each model type ends up in exactly one pool, chosen by whether
                            // AlbumRecognizeModel is declared as an interface. The unchecked cast
                            // lets the layout object be stored as the pool's Any.(Int) -> Int
                            // entry.
                            interfacePool[typeOf<AlbumRecognizeModel>()] = ItemLayoutProvider(2, 8) as (Any.(Int) -> Int)
                        } else {
                            typePool[typeOf<AlbumRecognizeModel>()] = ItemLayoutProvider(2, 9) as (Any.(Int) -> Int)
                        }
                        // Clicks on R.id.item inside the nested list open AlbumDetailFragment
                        // through branch 7.
                        onClick(*intArrayOf(R.id.item), block = AlbumActionLambda(7,this@AlbumActionLambda.owner)::invoke)
                    }
                }
                6 ->  {
                    (binding.page as PageRefreshLayout).showError()
                }
                7 ->  {
                    with(parameter1 as BindingAdapter.BindingViewHolder) {
                        with(parameter2 as Int){
                            // This is the nested-list item click: the AlbumRecognizeModel is
                            // passed to AlbumDetailFragment under "model".
                            with(getModel<AlbumRecognizeModel>()) {
                                navigator.navigateTo(
                                    AlbumDetailFragment().apply {
                                        arguments = Bundle().apply {
                                            putParcelable("model", this@with)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
                8 ->  {
                    // This sets up the smart-album list. It registers AlbumSmartModel, sends
                    // R.id.tv_count clicks to branch 2, builds each item's nested list in branch 3
                    // on holder creation, and attaches ItemBindAction(11) as the bind handler.
                    with(parameter1 as BindingAdapter) {
                        val layoutSelector = ItemLayoutSelector(20)
                        if (Modifier.isInterface(AlbumSmartModel::class.java.modifiers)) {
                            interfacePool[typeOf<AlbumSmartModel>()] = layoutSelector as (Any.(Int) -> Int)
                        } else {
                            typePool[typeOf<AlbumSmartModel>()] = layoutSelector as (Any.(Int) -> Int)
                        }

                        onClick(R.id.tv_count, block = AlbumActionLambda(2,this@AlbumActionLambda.owner)::invoke)
                        onCreate(AlbumActionLambda(3,this@AlbumActionLambda.owner)::invoke)
                        onBind(ItemBindAction(11)::invoke)
                    }
                }
                9 ->  {
                    val index = parameter1 as Int
                    // Only when totalCount is above 5 and the position is 4 does this open the
                    // favorite file list. For example, totalCount 6 with index 4 starts
                    // AlbumFileFragment with favorite=true, while totalCount 5 with index 4 goes
                    // to the image pager.
                    if(totalCount > 5&&index==4) {
                        hostActivity.start(AlbumFileFragment().apply { arguments = Bundle().apply { putBoolean("favorite", true) } })
                    }else{
                        // The image list is replaced with the converted selectedFiles before the
                        // activity starts. The clicked index and a fromAlbum flag travel as Intent
                        // extras.
                        mainViewModel.imageList = selectedFiles.map { it.toFileModel() }

                        navigator.startActivity(
                            Intent(navigator, ImagePagerActivity::class.java).apply {
                                putExtra("index", index)
                                putExtra("fromAlbum",true)
                            }
                        )
                    }
                }
                10 ->  {
                    // This sets up the tag list: it registers AlbumTagModel and sends R.id.item
                    // clicks to branch 4.
                    with(parameter1 as BindingAdapter) {
                        val layoutSelector = ItemLayoutSelector(21)
                        if (Modifier.isInterface(AlbumTagModel::class.java.modifiers)) {
                            interfacePool[typeOf<AlbumTagModel>()] = layoutSelector as (Any.(Int) -> Int)
                        } else {
                            typePool[typeOf<AlbumTagModel>()] = layoutSelector as (Any.(Int) -> Int)
                        }

                        onClick(R.id.item, block = AlbumActionLambda(4,this@AlbumActionLambda.owner)::invoke)
                    }
                }
                else -> {
                    // Any other type value, including negatives and values above 10, sets up the
                    // person list. It registers AlbumRecognizeModel and sends R.id.item clicks to
                    // branch 1.
                    with(parameter1 as BindingAdapter){
                        val layoutSelector = ItemLayoutSelector(19)
                        if (Modifier.isInterface(AlbumRecognizeModel::class.java.modifiers)) {
                            interfacePool[typeOf<AlbumRecognizeModel>()] = layoutSelector as (Any.(Int) -> Int)
                        } else {
                            typePool[typeOf<AlbumRecognizeModel>()] = layoutSelector as (Any.(Int) -> Int)
                        }

                        onClick(R.id.item, block = AlbumActionLambda(1,this@AlbumActionLambda.owner)::invoke)
                    }
                }
            }
        }
        // Unit satisfies the Any return type of Function2; no branch produces a value of its own.
        return Unit
    }



}
