package app.listext

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

/**
 * Static forms of the BRV list helpers (com.drake.brv.utils) as the storage dialogs call them;
 * mask is the Kotlin default-argument mask of linear (bit 4 set: scrolling keeps its default).
 */
object RecyclerUtils {
    @JvmStatic
    fun linear(rv: RecyclerView, mask: Int) = rv.linear(scrollEnabled = mask and 4 != 0)

    @JvmStatic
    fun adapterOf(rv: RecyclerView) = rv.bindingAdapter

    @JvmStatic
    fun setup(rv: RecyclerView, block: (BindingAdapter, RecyclerView) -> Any?) = rv.setup { block(this, it) }
}
