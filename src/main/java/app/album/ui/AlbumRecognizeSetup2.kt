/*
 * Serves the recognized-face list of SmartAlbumFragment. Index 0 registers the AlbumRecognizeModel
 * item type and sends taps on the item or its civ view to a new instance with index 1. That
 * instance opens AlbumDetailFragment for the tapped model.
 */
package app.album.ui

import kotlin.reflect.typeOf

import ui.Helpers


import com.drake.brv.BindingAdapter

import android.os.Bundle
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel

/**
 * Recognized-face list callbacks; [index] picks which one this instance runs.
 */
class AlbumRecognizeSetup2(val owner: SmartAlbumFragment, val index: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(receiver: Any?, argument: Any?): Any? {
        when (index) {
            0 -> {
                val recyclerSetupScope = receiver as BindingAdapter
                val layoutMapper = ViewTypeMapper(6)
                // 512 is Modifier.INTERFACE
                if (AlbumRecognizeModel::class.java.modifiers and 512 != 0) {
                    recyclerSetupScope.interfaceTypes.put(
                        AlbumRecognizeModel::class,
                        layoutMapper
                    )
                } else {
                    // Both branches use the same ViewTypeMapper(6), so the layout is the same
                    // whichever pool holds it.
                    recyclerSetupScope.typePool[typeOf<AlbumRecognizeModel>()] = layoutMapper as (Any.(Int) -> Int)
                }
                recyclerSetupScope
                    .onClick(*intArrayOf(R.id.item, R.id.civ), block = AlbumRecognizeSetup2(this.owner, 1)::invoke)
            }
            else -> {
                val holder = receiver as BindingAdapter.BindingViewHolder
                // The argument is the adapter position; getValueChecked gives the model there,
                // cast to AlbumRecognizeModel.
                val model = Helpers.getValueChecked(argument as Int, holder, "\$this\$onClick") as AlbumRecognizeModel
                val navigator = this.owner.navigator
                val bundle = Bundle()
                // The model is handed over as a Parcelable under the key model.
                bundle.putParcelable("model", model)
                val fragment = AlbumDetailFragment()
                fragment.arguments = bundle
                navigator.navigateTo(fragment)
            }
        }
        return Unit
    }
}
