package app.album.ui

import com.drake.brv.BindingAdapter

// The names the album lists' setup lambdas use for BRV adapter members. Extensions, not stand-in
// members, so they never shadow a screen's own member inside a setup lambda.

fun BindingAdapter.setSingleMode(single: Boolean) {
    singleMode = single
}

/** The handler run when a row's checked state changes: (position, checked, allChecked). */
var BindingAdapter.onCheckedChange: ((Int, Boolean, Boolean) -> Any?)?
    get() = k
    set(value) { k = value }

/** The handler run when toggle (selection) mode changes: (position, toggleMode, end). */
var BindingAdapter.onSelectionChange: ((Int, Boolean, Boolean) -> Any?)?
    get() = l
    set(value) { l = value }

/** Only rows of these layouts can be checked. */
fun BindingAdapter.layouts(vararg layouts: Int) = setCheckableType(*layouts)

/** Long clicks on the given child views of a row. */
fun BindingAdapter.onChildClick(ids: IntArray, block: BindingAdapter.BindingViewHolder.(Int) -> Any?) =
    onLongClick(*ids, block = block)

fun BindingAdapter.onViewClick(id: Int, block: BindingAdapter.BindingViewHolder.(Int) -> Any?) =
    onClick(id, block = block)

fun BindingAdapter.resetModels(list: List<Any?>?) {
    models = list
}

val BindingAdapter.interfaceTypes get() = interfacePool

/** Leaves (or enters) selection mode. */
fun BindingAdapter.toggleEditMode() = toggle()

fun BindingAdapter.setEditable(editable: Boolean) = toggle(editable)

val BindingAdapter.modelList get() = models

/** Nothing is checked any more: the list leaves selection mode. */
fun BindingAdapter.onAllUnchecked() = toggle(false)

/** SelectAllLambda's names: selection mode and whether every row is checked. */
val BindingAdapter.isEditMode get() = toggleMode

fun BindingAdapter.isAllChecked() = isCheckedAll
