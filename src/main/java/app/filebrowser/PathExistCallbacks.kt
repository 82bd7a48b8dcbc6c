/*
 * Sets up the DirFilterFragment path list and handles row removal. Kind 0 registers PathExistModel
 * with a ViewTypeMapper layout function and binds iv_remove taps to kind 1. Kind 1 removes the
 * tapped model from the fragment's pathExistList and assigns that list back as the RecyclerView's
 * models.
 */
package app.filebrowser

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.album.ui.ViewTypeMapper
import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.PathExistModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter.BindingViewHolder as c_2
import com.drake.brv.BindingAdapter as e_2
import com.drake.brv.BindingAdapter

class PathExistCallbacks(
    private val owner: DirFilterFragment,
    private val kind: Int,
) : Function2<Any, Any, Unit> {
    override fun invoke(p1: Any, p2: Any) {
        when (kind) {
            0 -> {
                val scope = p1 as e_2
                val layoutMapper = ViewTypeMapper(24) as Any.(Int) -> Int
                // Interfaces go to the interface pool, classes to the type pool
                if (Modifier.isInterface(PathExistModel::class.java.modifiers)) {
                    scope.interfacePool[typeOf<PathExistModel>()] = layoutMapper
                } else {
                    scope.typePool[typeOf<PathExistModel>()] = layoutMapper
                }
                scope.z(R.id.iv_remove, PathExistCallbacks(owner, 1))
            }
            else -> {
                val holder = p1 as c_2
                (owner.binding.listView as View).visibility = View.VISIBLE
                val model = holder.u() as PathExistModel
                // remove uses equals, so with duplicate entries only the first equal one goes.
                // Reassigning the list makes the RecyclerView show the shortened list.
                owner.pathExistList.remove(model)
                (owner.binding.progressView as RecyclerView).models = owner.pathExistList
            }
        }
    }
}
