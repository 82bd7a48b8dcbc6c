// Stand-in for BRV's RecyclerView extensions (com.drake.brv.utils, not served): their static forms
// under the R8 short names the decompiled callers use (imported as c0_2).
package com.drake.brv.utils

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

object RecyclerUtilsStatic {
    /** bindingAdapter */
    @JvmStatic fun f(rv: RecyclerView) = rv.bindingAdapter

    /** mutable */
    @JvmStatic fun l(rv: RecyclerView) = rv.mutable

    /** grid(spanCount) with the other arguments defaulted (mask) */
    @JvmStatic fun n(rv: RecyclerView, spanCount: Int, mask: Int) = rv.grid(spanCount)

    /** models = list */
    @JvmStatic fun s(rv: RecyclerView, list: List<Any?>?) {
        rv.models = list
    }

    /** setup(block) */
    @JvmStatic fun u(rv: RecyclerView, block: BindingAdapter.(RecyclerView) -> Any?) = rv.setup(block)
}
