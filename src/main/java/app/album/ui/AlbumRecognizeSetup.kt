/*
 * Configures the face-album list through one Function2 whose behavior is picked by the type
 * number. Type 0 fills the empty-state view. Types 1 and 2 register item layouts and click, check
 * and toggle handlers on a BindingAdapter. The remaining types check or uncheck one row by
 * position. Setup branches return Unit, while the last branch returns true or false to tell
 * whether the row was checked. That branch switches the adapter of owner.binding.e into toggle
 * mode before any setChecked call.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import com.drake.brv.BindingAdapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.account.SelectionClickHandler
import app.player.ItemSetupFunction as AlbumRecognizeSetup15
import app.album.ui.ItemLayoutResolver as ItemLayoutProvider
import app.data.TitleBarBinding
import app.login.CheckedStateSetter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.SearchTypeModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

class AlbumRecognizeSetup(val owner: FaceAlbumFragment, val type: Int) : Function2<Any?, Any?, Any> {

    override fun invoke(first: Any?, second: Any?): Any {
        when(type){
            0->{
                // Type 0 expects the empty-state View, and its message depends on whether the help
                // icon in the title bar held by owner.binding.c is shown.
                first as View
                first.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_add_album_empty)
                first.findViewById<TextView>(R.id.sub).isVisible=false
                val textView=first.findViewById<TextView>(R.id.msg)
                if((owner.binding.c as TitleBarBinding).toolbarHelp.isVisible){
                    textView.setText(R.string.home_album_face_all_hide)
                }else{
                    textView.setText(R.string.home_task_empty)
                }
                return Unit
            }
            1->{
                first as BindingAdapter
                second as RecyclerView
                // The model is registered in interfacePool if its type is an interface and in
                // typePool otherwise. The provider for each case differs only in its second
                // argument, 12 or 13.
                if(Modifier.isInterface(SearchTypeModel::class.java.modifiers)){
                    first.interfacePool[typeOf<SearchTypeModel>()] = ItemLayoutProvider(2, 12) as (Any.(Int) -> Int)
                }else{
                    first.typePool[typeOf<SearchTypeModel>()] = ItemLayoutProvider(2, 13) as (Any.(Int) -> Int)
                }
                first.onClick(R.id.item, block = FaceAlbumClickHandler(first, owner, 2)::invoke)
                first.onChecked(CheckedStateSetter(first, 16)::invoke)
                return Unit
            }
            2->{
                first as BindingAdapter
                second as RecyclerView
                // Uses the same interface-or-type pool rule as type 1, with one provider object
                // built from 23 for AlbumRecognizeModel rows.
                AlbumRecognizeSetup15(23).let {
                    if(Modifier.isInterface(AlbumRecognizeModel::class.java.modifiers)){
                        first.interfacePool[typeOf<AlbumRecognizeModel>()] = it as (Any.(Int) -> Int)
                    }else{
                        first.typePool[typeOf<AlbumRecognizeModel>()] = it as (Any.(Int) -> Int)
                    }
                }
                // Two SelectionClickHandler instances, 19 and 20, cover the row body and the
                // checkbox area separately.
                first.onClick(R.id.item, R.id.civ, R.id.ll_info, block = SelectionClickHandler(first, 19)::invoke)
                first.onClick(R.id.cb_file, R.id.rl_check, block = SelectionClickHandler(first, 20)::invoke)
                // R.id.item and R.id.civ are also registered in the group onClick call above.
                first.onClick(R.id.item, R.id.civ, block = FaceAlbumClickHandler(first, owner, 0)::invoke)
                first.onClick(R.id.ll_info, block = FaceAlbumClickHandler(first, owner, 1)::invoke)
                // onChecked and onToggle both use SelectionChangeListener with owner, told apart
                // by 0 and 1.
                first.onChecked(SelectionChangeListener(first, owner, 0)::invoke)
                first.onToggle(SelectionChangeListener(first, owner, 1)::invoke)
                return Unit
            }
            else->{
                // Here first is an adapter position and second is the checked state to apply.
                val position = first as Int
                val checked = second as Boolean
                // Enter selection mode before checking an item
                if (!(owner.binding.e as RecyclerView).bindingAdapter.toggleMode) {
                    (owner.binding.e as RecyclerView).bindingAdapter.toggle()
                }
                // Toggle mode is switched on before the model check below, so it stays on even
                // when the call returns false.
                val models = (owner.binding.e as RecyclerView).bindingAdapter.models
                // getOrNull keeps an out-of-range position from throwing. With 3 models, position
                // 5 yields null, the is-check fails and the result is false without setChecked.
                // Rows of any other model class, or a null models list, are refused the same way.
                return if (models?.getOrNull(position) is AlbumRecognizeModel) {
                    (owner.binding.e as RecyclerView).bindingAdapter.setChecked(position, checked)
                    true
                } else {
                    false
                }
            }
        }
    }
}
