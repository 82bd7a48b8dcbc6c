/*
 * Sizes each cell of a menu grid as the adapter's holder callback. It gets the cell's binding,
 * reusing the object kept on the holder when there is one, and passes the menu root to
 * TouchBlocker. It then gives the root a fixed width, a wrap-content height and fixed margins. The
 * three sizes are taken once in the constructor, so every cell handled by one instance gets the
 * same values.
 */
package app.dialog.listener

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.permission2.TouchBlocker
import com.dalmerix.cloud.databinding.ItemTelriBexMenuBinding
import com.drake.brv.BindingAdapter.BindingViewHolder as c_2
import com.drake.brv.BindingAdapter

class MenuItemLayout(
    private val itemWidth: Float,
    private val sideMargin: Int,
    private val bottomMargin: Int
) : Function2<c_2, Int, Unit> {

    override fun invoke(holder: c_2, viewType: Int) {
        // 首次使用时通过反射绑定并缓存到 holder
        val cached = holder.x
        // Binding happens once per holder: later calls find the stored object and only cast it, so
        // the reflective lookup runs only while the holder's slot is still null.
        val binding = if (cached == null) {
            val bound = ItemTelriBexMenuBinding::class.java.getMethod("a", View::class.java)
                .invoke(null, holder.a) as ItemTelriBexMenuBinding
            holder.x = bound
            bound
        } else {
            cached as ItemTelriBexMenuBinding
        }
        val root = binding.root

        // 1. 菜单根布局
        TouchBlocker.disableTouch(binding.llTelriBexMenuRoot)

        // 2. 布局参数
        val layoutParams = root.layoutParams as GridLayoutManager.LayoutParams
        // The cast assumes the root sits in a GridLayoutManager list; the float width is
        // truncated, e.g. 250.75 px becomes 250.
        layoutParams.width = itemWidth.toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.setMargins(sideMargin, 0, sideMargin, bottomMargin)

        // Assigning the params back makes the view request a new layout with the changed size and
        // margins.
        root.layoutParams = layoutParams
    }
}
