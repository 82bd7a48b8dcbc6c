/*
 * Serves the AlbumFragment lists through one function object, and its index picks the branch.
 * Index 0 sets up a NameArrowCheckModel list, index 1 sets up the album list, and index 2 wires
 * the empty view's create button. Index 1 creates instances with index 3 for row taps and index 4
 * for the more button. Index 3 opens the album detail page and index 4 shows a bottom dialog for
 * the album; both find the model from the tapped position.
 */
package app.album.ui

import kotlin.reflect.typeOf

import ui.Helpers

import ui.isInterfaceClass

import com.drake.brv.BindingAdapter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.login.ClickDispatcher as ActionDispatcher
import app.login.CheckedStateSetter
import app.login.ClickDispatcher
import app.player.ItemSetupFunction
import app.album.ui.ItemLayoutResolver as AlbumLayoutSelector
import app.album.ui.AlbumDetailFragment2 as AlbumViewFragment
import app.album.ui.AlbumMoreDialog as AlbumMoreDialogView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.NameArrowCheckModel

/**
 * Album list callbacks; [index] picks which one this instance runs.
 */
class AlbumSetup(val owner: AlbumFragment, val index: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, argument: Any?): Any? {
        when (index) {
            0 -> {
                val recyclerSetupScope = receiver as BindingAdapter
                // isInterfaceClass decides which pool takes the selector; the two
                // AlbumLayoutSelector instances differ only in their second index.
                if (isInterfaceClass(recyclerSetupScope, "\$this\$setup", argument as RecyclerView, "it", NameArrowCheckModel::class.java)) {
                    recyclerSetupScope.interfacePool[typeOf<NameArrowCheckModel>()] = AlbumLayoutSelector(2, 0) as (Any.(Int) -> Int)
                } else {
                    recyclerSetupScope.typePool[typeOf<NameArrowCheckModel>()] = AlbumLayoutSelector(2, 1) as (Any.(Int) -> Int)
                }
                recyclerSetupScope.onClick(
                    *intArrayOf(R.id.item), block = app.login.ActionDispatcher(recyclerSetupScope, 18, this.owner)::invoke)
                recyclerSetupScope.onCheckedChange = CheckedStateSetter(recyclerSetupScope, 12)
            }
            1 -> {
                val recyclerSetupScope = receiver as BindingAdapter
                val layoutMapper = ItemSetupFunction(17)
                // 512 is Modifier.INTERFACE
                if (AlbumModel::class.java.modifiers and 512 != 0) {
                    recyclerSetupScope.interfacePool[typeOf<AlbumModel>()] = layoutMapper as (Any.(Int) -> Int)
                } else {
                    recyclerSetupScope.typePool[typeOf<AlbumModel>()] = layoutMapper as (Any.(Int) -> Int)
                }
                val owner = this.owner
                recyclerSetupScope.onClick(*intArrayOf(R.id.item), block = AlbumSetup(owner, 3)::invoke)
                recyclerSetupScope.onClick(*intArrayOf(R.id.iv_more), block = AlbumSetup(owner, 4)::invoke)
            }
            2 -> {
                val view = receiver as View
                // ActionDispatcher here is the alias of ClickDispatcher, created with action 26
                // and the owner.
                view.findViewById<View>(R.id.btn_create).setOnClickListener(ActionDispatcher(26, this.owner))
            }
            3 -> {
                val holder = receiver as BindingAdapter.BindingViewHolder
                val model = Helpers.getValueChecked(argument as Int, holder, "\$this\$onClick") as AlbumModel
                val navigator = this.owner.navigator
                val bundle = Bundle()
                // The album is passed as a Parcelable under the key album.
                bundle.putParcelable("album", model)
                val fragment = AlbumViewFragment()
                fragment.arguments = bundle
                navigator.navigateTo(fragment)
            }
            else -> {
                val holder = receiver as BindingAdapter.BindingViewHolder
                val model = Helpers.getValueChecked(argument as Int, holder, "\$this\$onClick") as AlbumModel
                val owner = this.owner
                // The dialog view gets both the album and the fragment. The mask color comes from
                // requireContext, which throws if the fragment is not attached when the tap
                // arrives.
                CustomDialog.build().setCustomView(AlbumMoreDialogView(model, owner))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                    .setAutoUnsafePlacePadding(false).setAlign(CustomDialog.ALIGN.BOTTOM).show()
            }
        }
        return Unit
    }
}
