// Stand-in for BRV's RecyclerView extensions (com.drake.brv.utils, not served).
package com.drake.brv.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

/** The list's BindingAdapter; throws when the list has another adapter or none. */
val RecyclerView.bindingAdapter: BindingAdapter
    get() = adapter as? BindingAdapter ?: throw NullPointerException("RecyclerView without BindingAdapter")

@JvmName("bindingAdapterOf")
fun RecyclerView.getBindingAdapter() = bindingAdapter

var RecyclerView.models: List<Any?>?
    get() = bindingAdapter.models
    set(value) {
        bindingAdapter.models = value
    }

@JvmName("setModelsOf")
fun RecyclerView.setModels(list: List<Any?>?) {
    models = list
}

@JvmName("modelsOf")
fun RecyclerView.getModels() = models

val RecyclerView.mutable: MutableList<Any?>
    get() = bindingAdapter.mutable

/** Gives the list a new BindingAdapter set up by [block]. */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Any?): BindingAdapter {
    val adapter = BindingAdapter()
    adapter.block(this)
    this.adapter = adapter
    return adapter
}

fun RecyclerView.setupBindingAdapter(block: BindingAdapter.(RecyclerView) -> Any?) = setup(block)

/** The static form the decompiled callers use. */
@JvmName("setupList")
fun setup(rv: RecyclerView, block: BindingAdapter.(RecyclerView) -> Any?) = rv.setup(block)

fun RecyclerView.linear(
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    scrollEnabled: Boolean = true,
    stackFromEnd: Boolean = false,
): RecyclerView {
    // A plain LinearLayoutManager whose scrolling is switched off by override. BRV builds a
    // HoverLinearLayoutManager here, so items marked to hover do not stay pinned in this stub.
    layoutManager = object : LinearLayoutManager(context, orientation, reverseLayout) {
        override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()
        override fun canScrollHorizontally() = scrollEnabled && super.canScrollHorizontally()
    }.apply { this.stackFromEnd = stackFromEnd }
    return this
}

fun RecyclerView.grid(
    spanCount: Int = 1,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    scrollEnabled: Boolean = true,
): RecyclerView {
    // This is likewise a plain GridLayoutManager, where BRV uses a HoverGridLayoutManager.
    layoutManager = object : GridLayoutManager(context, spanCount, orientation, reverseLayout) {
        override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()
        override fun canScrollHorizontally() = scrollEnabled && super.canScrollHorizontally()
    }
    return this
}
